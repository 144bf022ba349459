/*
 * Data holder for one category; catId stays -1 unless the two-argument constructor sets it.
 */
package com.renveza.gaanbox.database;

public class HolderCategory {
    public int catId = -1;
    public String catName;

    public HolderCategory(){}

    public HolderCategory(int catId, String catName) {
        this.catId = catId;
        this.catName = catName;
    }

    public HolderCategory(String catName) {
        this.catName = catName;
    }
}
