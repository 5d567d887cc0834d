package com.galridor.model;

/**
 * One projection definition line of a fastconfig asset, named by its PROJCS name.
 */
public class ConfigLine extends LocalSetupTxtDTO {

    public ConfigLine(String line) {
        super(line);
    }

    public String getName() {
        return getProjcsName();
    }
}
