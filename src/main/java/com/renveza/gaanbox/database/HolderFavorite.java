/*
 * Holds a favorite entry that points at a song id string; favId stays -1 unless the two-argument
 * constructor sets it.
 */
package com.renveza.gaanbox.database;

public class HolderFavorite {
    int favId = -1;
    String favSongId;

    public HolderFavorite() {
    }

    public HolderFavorite(int favId, String favSongId) {
        this.favId = favId;
        this.favSongId = favSongId;
    }

    public HolderFavorite(String favSongId) {
        this.favSongId = favSongId;
    }
}
