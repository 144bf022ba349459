/*
 * Plain data holder for one song row. sngId stays -1 unless the five-argument constructor sets it.
 * Title, album, artist and category are all held as plain strings rather than as holder objects.
 */
package com.renveza.gaanbox.database;

public class HolderSong {
    public int sngId = -1;
    public String sngTittle;
    public String sngAlbum;
    public String sngArtist;
    public String sngCategory;

    public HolderSong() {
    }

    public HolderSong(int sngId, String sngTittle, String sngAlbum, String sngArtist, String sngCategory) {
        this.sngId = sngId;
        this.sngTittle = sngTittle;
        this.sngAlbum = sngAlbum;
        this.sngArtist = sngArtist;
        this.sngCategory = sngCategory;
    }

    public HolderSong(String sngTittle, String sngAlbum, String sngArtist, String sngCategory) {
        this.sngTittle = sngTittle;
        this.sngAlbum = sngAlbum;
        this.sngArtist = sngArtist;
        this.sngCategory = sngCategory;
    }
}
