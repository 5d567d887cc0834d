package com.galridor.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A file or folder under the assets, named relative to its parent. The root has no parent.
 */
public class AssetFile {
    private String name;
    private AssetFile parent;

    public AssetFile(String name, AssetFile parent) {
        this.name = name;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    // Underscores in folder names read as spaces
    public String getDisplayName() {
        return name.replace('_', ' ');
    }

    // AssetManager path, e.g. "fastconfig/a/b"
    public String getPath() {
        return parent == null ? name : parent.getPath() + "/" + name;
    }

    public AssetFile getChild(String name) {
        return new AssetFile(name, this);
    }

    public List<AssetFile> getChilds(String[] names) {
        List<AssetFile> list = new ArrayList<AssetFile>();
        for (String n : names) {
            list.add(getChild(n));
        }
        return list;
    }
}
