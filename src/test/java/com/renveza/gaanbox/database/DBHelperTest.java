/*
 * Robolectric tests of DBHelper's queries and inserts over the rows Fixture.storeRows stores
 * before each test. The category filter, the limit argument and duplicate ids are checked by
 * comparing song ids in their returned order, which ids keeps, and one test checks through
 * ShadowCloseGuard that no cursor is left unclosed.
 */
package com.renveza.gaanbox.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renveza.gaanbox.Fixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    DBHelper db;

    @Before
    public void store() {
        db = Fixture.storeRows();
    }

    /**
     * Keeps the returned order, so the assertions check the query's order as well as its content.
     */
    private static List<Integer> ids(List<HolderSong> songs) {
        List<Integer> ids = new ArrayList<>();
        for (HolderSong song : songs)
            ids.add(song.sngId);
        return ids;
    }

    /**
     * Songs keep their categories as ids between pipes, such as "|10|11|"; category 11 finds songs
     * 2 and 3 but not song 4, which is in category 111 alone, so a bare substring match would fail
     * here.
     */
    @Test
    public void categoryMatchNeedsPipesOnBothSides() {
        assertEquals(List.of(2, 3), ids(db.getSongByCategoryId(11, null)));
        assertEquals(List.of(4), ids(db.getSongByCategoryId(111, null)));
        assertEquals(1, db.getTopArtist(null).size());
        assertEquals(1, db.getAlbumByCategoryId(10, null).size());
    }

    @Test
    public void topAlbumsAndArtistsKeepToTheLimit() {
        // A fifth song in categories 10 and 11 gives category 10 a second album and adds a second
        // top artist; the string argument is a limit, so "1" cuts each list back to one.
        db.insertSong(new HolderSong(5, "Nodir Gaan", "2", "1", "|10|11|"));
        assertEquals(2, db.getAlbumByCategoryId(10, null).size());
        assertEquals(1, db.getAlbumByCategoryId(10, "1").size());
        assertEquals(2, db.getTopArtist(null).size());
        assertEquals(1, db.getTopArtist("1").size());
    }

    @Test
    public void lookupsAndInsertsLeaveNoCursorOpen() {
        // Cleared first so that only close-guard reports from the calls below are checked; the
        // filter keeps the reports that name a Cursor.
        ShadowCloseGuard.reset();
        db.insertCategory(new HolderCategory(5, "Old is Gold"));
        db.insertSong(new HolderSong(5, "Nodir Gaan", "2", "1", "|10|"));
        db.getAlbumByCategoryId(10, "10");
        db.getSongByCategoryId(10, 1, null);
        db.getSongByCategoryId(12, -1, "10");
        db.getConfigByLabel("subscription_confirmation");
        assertEquals(List.of(), ShadowCloseGuard.getErrors().stream().filter(open -> String.valueOf(open.getMessage()).contains("Cursor")).toList());
    }

    @Test
    public void songsByCategoryFollowTheirBranch() {
        // The three-argument form takes category, id and limit: id -1 drops the id filter, so
        // category 12 gives songs 1 and 3, while with id 1 it gives none, and limit "1" keeps the
        // first.
        assertEquals(List.of(1, 2), ids(db.getSongByCategoryId(10, 1, null)));
        assertEquals(List.of(2, 3), ids(db.getSongByCategoryId(11, 2, null)));
        assertEquals(List.of(), ids(db.getSongByCategoryId(12, 1, null)));
        assertEquals(List.of(1, 3), ids(db.getSongByCategoryId(12, -1, null)));
        assertEquals(List.of(1), ids(db.getSongByCategoryId(12, -1, "1")));
    }

    @Test
    public void anIdAlreadyStoredIsNotInsertedAgain() {
        // An insert whose id is already stored returns -1 and leaves the first row as it was, for
        // songs, albums, artists and categories alike.
        assertEquals(-1, db.insertSong(new HolderSong(1, "Other", "2", "2", "|1|")));
        assertEquals("Ekla Cholo", db.getSong(1).sngTittle);
        assertEquals(-1, db.insertAlbum(new HolderAlbum(1, "Other", "", "", "")));
        assertEquals(-1, db.insertArtist(new HolderArtist(1, "Other", "")));
        db.insertCategory(new HolderCategory(5, "Old is Gold"));
        assertEquals(-1, db.insertCategory(new HolderCategory(5, "Other")));
        assertEquals(1, db.getCategory().size());
    }

    @Test
    public void configByLabelTakesTheHighestIdOrNull() {
        // Two configs share a label; the lookup returns the one with id 2, and a label that is not
        // stored gives null.
        db.insertConfig(new HolderConfig(1, "subscription_confirmation", "1", "a", "", "", "", ""));
        db.insertConfig(new HolderConfig(2, "subscription_confirmation", "2", "b", "", "", "", ""));
        assertEquals("b", db.getConfigByLabel("subscription_confirmation").value2);
        assertNull(db.getConfigByLabel("missing"));
    }
}
