package com.galverix.geopro;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Host fix: Robolectric 4.18.1 lists every file below an asset folder of the resource apk by its
 * whole relative path ("Viet_Nam/VN-2000/tm3.txt"); Android lists only the folder's own entries
 * ("Viet_Nam"), which QuickSetupFragment's steps rely on.
 */
@Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
public class ShadowAssetList extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
        if (names == null) return null;
        Set<String> own = new LinkedHashSet<String>();
        for (String name : names) own.add(name.split("/")[0]);
        return own.toArray(new String[0]);
    }
}
