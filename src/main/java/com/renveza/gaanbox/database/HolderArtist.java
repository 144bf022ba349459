/*
 * Plain data holder for one artist's id, name and photo. artId stays -1 unless the three-argument
 * constructor sets it.
 */
package com.renveza.gaanbox.database;

public class HolderArtist {
    public int artId = -1;
    public String artName;
    public String artPhoto;

    public HolderArtist(){}

    public HolderArtist(int art_id, String art_name, String art_photo) {
        this.artId = art_id;
        this.artName = art_name;
        this.artPhoto = art_photo;
    }

    public HolderArtist(String art_name, String art_photo) {
        this.artName = art_name;
        this.artPhoto = art_photo;
    }


}
