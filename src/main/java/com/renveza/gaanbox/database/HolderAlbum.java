/*
 * Plain data holder for one album row. albumId starts at -1, which the no-argument and
 * four-argument constructors keep to mark an album without an id; only the five-argument
 * constructor sets it. Release date, production id and photo are all kept as strings.
 */
package com.renveza.gaanbox.database;

public class HolderAlbum {
    public int albumId = -1;
    public String albumName;
    public String albumReleasedate;
    public String albumProductionId;
    public String albumPhoto;

    public HolderAlbum() {
    }

    public HolderAlbum(int albumId, String albumName, String albumReleasedate, String albumProductionId, String albumPhoto) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.albumReleasedate = albumReleasedate;
        this.albumProductionId = albumProductionId;
        this.albumPhoto = albumPhoto;
    }

    public HolderAlbum(String albumName, String albumReleasedate, String albumProductionId, String albumPhoto) {
        this.albumName = albumName;
        this.albumReleasedate = albumReleasedate;
        this.albumProductionId = albumProductionId;
        this.albumPhoto = albumPhoto;
    }
}
