/*
 * Holds one config row: an id, a label and six free text values. Their meaning depends on the
 * label. In the tests, "subscription_confirmation" uses value1 as the number of confirmations,
 * value2 and value3 as the two messages, and value4 and value5 as the two button labels.
 */
package com.renveza.gaanbox.database;

public class HolderConfig {
    public int id;
    public String label;
    public String value1;
    public String value2;
    public String value3;
    public String value4;
    public String value5;
    public String value6;

    public HolderConfig(int id, String label, String value1, String value2, String value3, String value4, String value5, String value6) {
        this.id = id;
        this.label = label;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
        this.value6 = value6;
    }
}
