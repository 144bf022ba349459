/*
 * Robolectric tests that drive each screen of the app over the rows Fixture.storeRows puts in the
 * database before every test, and check what each screen lists and which screen a click starts. A
 * screen is built through open, which takes it up to resumed and visible so its views are laid
 * out. Clicks go through performClick, click or the menu shadow, and each started intent is
 * checked by Fixture.nextStarted right after its click, before the next click, so every intent is
 * matched to the click that started it. Rows a test adds through db are inserted before open, as
 * categoryListOpensItsAlbums does, because a screen fills its lists while it is set up.
 */
package com.renveza.gaanbox;

import static com.renveza.gaanbox.Fixture.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.renveza.gaanbox.GaanActivity.ActivityAlbum;
import com.renveza.gaanbox.GaanActivity.ActivityArtist;
import com.renveza.gaanbox.GaanActivity.ActivityCategory;
import com.renveza.gaanbox.GaanActivity.ActivityMain;
import com.renveza.gaanbox.GaanActivity.ActivityPlayer;
import com.renveza.gaanbox.GaanActivity.ActivitySearchResult;
import com.renveza.gaanbox.GaanActivity.ActivitySettings;
import com.renveza.gaanbox.GaanActivity.ActivitySong;
import com.renveza.gaanbox.database.DBHelper;
import com.renveza.gaanbox.database.HolderCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Set again before every test by store, so rows a test inserts are seen only by that test's
     * screens.
     */
    DBHelper db;

    @Before
    public void store() {
        db = Fixture.storeRows();
    }

    /**
     * setup() runs create, start, post-create, resume and visible, so list views have children and
     * listeners when the test reads them; tests pass null where the screen takes no extras.
     */
    private static <T extends android.app.Activity> T open(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /**
     * getChildAt counts from the first visible row, so position and child index agree only while
     * the list is scrolled to its top, as it is right after open; past the laid-out rows the child
     * is null, but performItemClick still calls the item listener with that position.
     */
    private static void click(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    /**
     * Reads the adapter's count, not the laid-out children, so rows below the screen's edge are
     * counted too.
     */
    private static int count(View root, int list) {
        return ((AdapterView<?>) root.findViewById(list)).getAdapter().getCount();
    }

    @Test
    public void homeRowsShowStoredRows() {
        // Each home row is read as a ViewGroup, so every count is the number of tiles the screen
        // put in for the stored rows, and the first new-music tile shows a title and a second
        // line.
        ActivityMain main = open(ActivityMain.class, null);
        assertEquals(9, ((ViewGroup) main.findViewById(R.id.pGvDiscover)).getChildCount());
        ViewGroup newMusic = (ViewGroup) main.findViewById(R.id.pGvNewMusic);
        assertEquals(4, newMusic.getChildCount());
        assertEquals("Ekla Cholo", ((TextView) newMusic.getChildAt(0).findViewById(R.id.igmTitle)).getText().toString());
        assertEquals("Shonar Bangla", ((TextView) newMusic.getChildAt(0).findViewById(R.id.igmTitle2)).getText().toString());
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.pGvTopSong)).getChildCount());
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.pGvTopArtist)).getChildCount());
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.pGvBanglaAlbum)).getChildCount());
    }

    @Test
    public void homeButtonsAndDrawerOpenTheirScreens() {
        ActivityMain main = open(ActivityMain.class, null);
        main.findViewById(R.id.cat2).performClick();
        // The three home buttons are checked in turn: the second opens albums of category 10, the
        // third songs of category 12, and the fourth the artist list with "top" set.
        assertEquals(10, nextStarted(ActivityAlbum.class).getIntExtra("category", -1));
        main.findViewById(R.id.cat3).performClick();
        assertEquals(12, nextStarted(ActivitySong.class).getIntExtra("category", -1));
        main.findViewById(R.id.cat4).performClick();
        assertEquals(true, nextStarted(ActivityArtist.class).getBooleanExtra("top", false));
        ViewGroup tiles = (ViewGroup) main.findViewById(R.id.pGvDiscover);
        // The first discover tile opens the category list, while the second opens albums with
        // category 1.
        tiles.getChildAt(0).performClick();
        nextStarted(ActivityCategory.class);
        tiles.getChildAt(1).performClick();
        assertEquals(1, nextStarted(ActivityAlbum.class).getIntExtra("category", -1));
        ((ViewGroup) main.findViewById(R.id.pGvNewMusic)).getChildAt(2).performClick();
        // Clicking the third new-music tile hands the player the ids of the whole row, 1 to 4, and
        // the clicked index 2, so the player starts at the third of the four.
        Intent player = nextStarted(ActivityPlayer.class);
        assertEquals(2, player.getIntExtra("pos", -1));
        assertEquals(Arrays.asList(1, 2, 3, 4), player.getIntegerArrayListExtra("playlist"));
        // clickMenuItem calls the activity's options-item handler with the search item, as a tap
        // on the action bar would.
        shadowOf(main).clickMenuItem(R.id.search);
        nextStarted(ActivitySearchResult.class);

        // The drawer's list is the root of its fragment, so it takes the fragment's id.
        AdapterView<?> drawer = (AdapterView<?>) main.findViewById(R.id.gaanDrawer);
        // The drawer holds seven entries; the third opens the full artist list, with "top" false,
        // and the sixth opens the same songs of category 12 as the third home button.
        assertEquals(7, drawer.getAdapter().getCount());
        click(drawer, 2);
        assertEquals(false, nextStarted(ActivityArtist.class).getBooleanExtra("top", false));
        click(drawer, 5);
        assertEquals(12, nextStarted(ActivitySong.class).getIntExtra("category", -1));
    }

    @Test
    public void settingsListOpensEachScreen() {
        // The settings list has seven entries: the first opens the category list, the fourth
        // albums of category 10, and the last returns to the home screen with the "Exit me" extra
        // set to true.
        ActivitySettings settings = open(ActivitySettings.class, null);
        AdapterView<?> list = (AdapterView<?>) settings.findViewById(R.id.lstNotification);
        assertEquals(7, list.getAdapter().getCount());
        click(list, 0);
        nextStarted(ActivityCategory.class);
        click(list, 3);
        assertEquals(10, nextStarted(ActivityAlbum.class).getIntExtra("category", -1));
        click(list, 6);
        assertEquals(true, nextStarted(ActivityMain.class).getBooleanExtra("Exit me", false));
    }

    @Test
    public void categoryListOpensItsAlbums() {
        // Inserted before open because the category screen reads its rows while it is set up; one
        // stored category gives one list row.
        db.insertCategory(new HolderCategory(12, "Top Song"));
        ActivityCategory categories = open(ActivityCategory.class, null);
        assertEquals(1, count(categories.getWindow().getDecorView(), R.id.lstNotification));
        click((AdapterView<?>) categories.findViewById(R.id.lstNotification), 0);
        Intent albums = nextStarted(ActivityAlbum.class);
        assertEquals(12, albums.getIntExtra("category", -1));
        // The album screen receives both the clicked category's id and its name.
        assertEquals("Top Song", albums.getStringExtra("category_name"));
    }

    @Test
    public void albumsOpenTheirSongList() {
        // With no extra the album screen lists every album, two here; with category 10 it lists
        // only that category's album.
        ActivityAlbum all = open(ActivityAlbum.class, null);
        assertEquals(2, count(all.getWindow().getDecorView(), R.id.albumListView));
        ActivityAlbum top = open(ActivityAlbum.class, new Intent().putExtra("category", 10));
        assertEquals(1, count(top.getWindow().getDecorView(), R.id.albumListView));
        // The first album of the full list still passes category 10 on to the song list, together
        // with the album's id 2 and its title.
        click((AdapterView<?>) all.findViewById(R.id.albumListView), 0);
        Intent songs = nextStarted(ActivitySong.class);
        assertEquals(10, songs.getIntExtra("category", -1));
        assertEquals(2, songs.getIntExtra("id", -1));
        assertEquals("Nodir Kule", songs.getStringExtra("title"));
    }

    @Test
    public void allAndTopArtistsOpenTheirSongList() {
        // Without extras the artist screen lists both artists; with "top" set it lists one, and
        // its click sends category 11 and artist id 2 to the song list.
        ActivityArtist all = open(ActivityArtist.class, null);
        assertEquals(2, count(all.getWindow().getDecorView(), R.id.artistGridView));
        ActivityArtist top = open(ActivityArtist.class, new Intent().putExtra("top", true));
        assertEquals(1, count(top.getWindow().getDecorView(), R.id.artistGridView));
        click((AdapterView<?>) top.findViewById(R.id.artistGridView), 0);
        Intent songs = nextStarted(ActivitySong.class);
        assertEquals(11, songs.getIntExtra("category", -1));
        assertEquals(2, songs.getIntExtra("id", -1));
    }

    @Test
    public void songListOpensThePlayer() {
        // The song screen shows the title it was given and lists the two songs that category 11
        // and id 2 select; clicking the second sends pos 1 and the listed ids, 2 and 3, to the
        // player.
        ActivitySong songs = open(ActivitySong.class, new Intent().putExtra("category", 11).putExtra("id", 2).putExtra("title", "Karim Mia"));
        assertEquals("Karim Mia", ((TextView) songs.findViewById(R.id.tvTitle)).getText().toString());
        AdapterView<?> grid = (AdapterView<?>) songs.findViewById(R.id.albumListView);
        assertEquals(2, grid.getAdapter().getCount());
        click(grid, 1);
        Intent player = nextStarted(ActivityPlayer.class);
        assertEquals(1, player.getIntExtra("pos", -1));
        assertEquals(Arrays.asList(2, 3), player.getIntegerArrayListExtra("playlist"));
    }

    @Test
    public void eachSearchTabFindsItsRows() {
        // The controller is kept so the screen can be paused and resumed after setup.
        ActivityController<ActivitySearchResult> controller = Robolectric.buildActivity(ActivitySearchResult.class).setup();
        ActivitySearchResult search = controller.get();
        // each tab follows the box once, however often the screen comes back
        int watchers = shadowOf((EditText) search.findViewById(R.id.et_keyword)).getWatchers().size();
        // The watcher count is compared after two pause and resume rounds; if each resume added a
        // watcher to the box, the count would grow and every keystroke would run the search once
        // more for each round.
        controller.pause().resume().pause().resume();
        assertEquals(watchers, shadowOf((EditText) search.findViewById(R.id.et_keyword)).getWatchers().size());
        ((EditText) search.findViewById(R.id.et_keyword)).setText("Megh");
        assertEquals(0, count(search.getWindow().getDecorView(), R.id.lstFragmentAlbum));
        assertEquals(1, count(search.getWindow().getDecorView(), R.id.lstSongFragment));
        click((AdapterView<?>) search.findViewById(R.id.lstSongFragment), 0);
        // "Megh" matches no album but one song, and clicking that song plays a list of just its
        // id, 2.
        assertEquals(Arrays.asList(2), nextStarted(ActivityPlayer.class).getIntegerArrayListExtra("playlist"));

        ((EditText) search.findViewById(R.id.et_keyword)).setText("Kule");
        // "Kule" matches one album, and its click opens the song list of album 2.
        assertEquals(1, count(search.getWindow().getDecorView(), R.id.lstFragmentAlbum));
        click((AdapterView<?>) search.findViewById(R.id.lstFragmentAlbum), 0);
        assertEquals(2, nextStarted(ActivitySong.class).getIntExtra("id", -1));

        ((EditText) search.findViewById(R.id.et_keyword)).setText("Rahim");
        // "Rahim" matches one singer, and its click opens the song list with id 1.
        assertEquals(1, count(search.getWindow().getDecorView(), R.id.lstSinger));
        click((AdapterView<?>) search.findViewById(R.id.lstSinger), 0);
        assertEquals(1, nextStarted(ActivitySong.class).getIntExtra("id", -1));
    }
}
