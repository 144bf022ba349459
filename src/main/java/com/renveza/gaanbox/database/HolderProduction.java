/*
 * Holds one production's id and name; prd_id stays -1 unless the two-argument constructor sets it.
 */
package com.renveza.gaanbox.database;

public class HolderProduction {
    public int prd_id = -1;
    public String prd_name;

    public HolderProduction() {
    }

    public HolderProduction(int prd_id, String prd_name) {
        this.prd_id = prd_id;
        this.prd_name = prd_name;
    }

    public HolderProduction(String prd_name) {
        this.prd_name = prd_name;
    }
}
