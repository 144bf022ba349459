/*
 * Robolectric tests of the sync that fills the database from the server started by
 * Fixture.startStandIn before every test, and of DataDownloader and the splash and dialog screens
 * around it. The launch tests go through Fixture and check the stored rows, the downloaded covers
 * and the screens started. The parser tests call each Sync class's private parseJson by reflection
 * through Parser, feeding it JSON built from a row template, and read the stored name back through
 * that parser's lookup.
 */
package com.renveza.gaanbox.database;

import static com.renveza.gaanbox.Fixture.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.renveza.gaanbox.DialogInternetError;
import com.renveza.gaanbox.Fixture;
import com.renveza.gaanbox.GaanActivity.ActivityMain;
import com.renveza.gaanbox.GaanActivity.ActivitySplash;
import com.renveza.gaanbox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntFunction;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * Each test gets a new app and helper; db reads the same database the sync writes to.
     */
    Application app = RuntimeEnvironment.getApplication();
    DBHelper db = new DBHelper(app);
    StandIn standIn;

    @Before
    public void start() throws Exception {
        standIn = Fixture.startStandIn();
    }

    /**
     * After the first launch every table is filled, the album and artist images are saved under
     * DataDownloader.FILE_LOCATION as alb_ or art_ plus the id, and the home screen shows all five
     * songs.
     */
    @Test
    public void firstLaunchSyncsEveryTableAndOpensHome() throws Exception {
        ActivityMain main = Fixture.firstLaunch();
        assertEquals(5, db.getSong().size());
        assertEquals(3, db.getAlbum().size());
        assertEquals(3, db.getArtist().size());
        assertEquals("2", db.getConfigByLabel("subscription_confirmation").value1);
        assertEquals("Top Song", db.getCategory(12).catName);
        assertTrue(new File(DataDownloader.FILE_LOCATION + "alb_2").length() > 0);
        assertTrue(new File(DataDownloader.FILE_LOCATION + "art_3").length() > 0);
        assertEquals(5, ((ViewGroup) main.findViewById(R.id.pGvNewMusic)).getChildCount());
    }

    @Test
    public void laterLaunchSyncsOnTheSplashThreadAndOpensHome() throws Exception {
        // Setting spCategory makes the splash treat this as a later launch, so it keeps its
        // progress bar hidden and syncs on its own thread.
        app.getSharedPreferences("spMemory", Context.MODE_PRIVATE).edit().putBoolean("spCategory", true).commit();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertNotEquals(View.VISIBLE, splash.findViewById(R.id.progressBar).getVisibility());
        // Polls until the thread has started an activity, since the start comes from outside the
        // test thread.
        Fixture.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        nextStarted(ActivityMain.class);
    }

    @Test
    public void firstLaunchWithNoConnectionOffersTheDataSettings() {
        // With no active network the splash shows its progress bar and starts the internet error
        // dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progressBar).getVisibility());
        nextStarted(DialogInternetError.class);

        DialogInternetError dialog = Robolectric.buildActivity(DialogInternetError.class).setup().get();
        // The confirm button opens the data roaming settings and closes the dialog; the cancel
        // button only closes it.
        dialog.findViewById(R.id.btnSubscriptionDone).performClick();
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(dialog.isFinishing());
        DialogInternetError cancelled = Robolectric.buildActivity(DialogInternetError.class).setup().get();
        cancelled.findViewById(R.id.btnSubscriptionCancel).performClick();
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void aDownloadCutShortLeavesNoPartToBeTakenForTheFile() throws Exception {
        // A copy-on-write list, because the accept thread adds sockets while the test thread walks
        // them.
        List<Socket> connections = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port; closing the server at the end of the try block
        // makes accept throw, which ends the thread.
        try (ServerSocket server = new ServerSocket(0)) {
            new Thread(() -> {
                try {
                    while (true) {
                        Socket connection = server.accept();
                        // Sends a chunked reply with a single four-byte chunk and no final empty
                        // chunk, then holds the socket open, so the download stalls part way.
                        connection.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\ncut \r\n".getBytes());
                        connections.add(connection);
                    }
                } catch (Exception closed) {
                }
            }).start();
            File file = new File(app.getFilesDir() + "/cut/alb_1");
            new DataDownloader().downloadFromUrl("http://127.0.0.1:" + server.getLocalPort() + "/cover", file.getParent() + "/", "alb_1");
            // Waits until the four bytes are written, then closes the sockets so the stream breaks
            // before its end; the file must then be deleted, not left as a short copy.
            Fixture.waitFor(() -> file.length() == 4);
            for (Socket connection : connections)
                connection.close();
            Fixture.waitFor(() -> !file.exists());
        }
    }

    /** One Sync parser, a row template taking an id and a name, and how to read a stored name back. */
    private class Parser {
        /**
         * The Sync object whose private parseJson is called, the JSON key of its array, the row
         * template and the lookup that returns a stored name or null.
         */
        final Object sync;
        final String key, row;
        final IntFunction<String> stored;

        Parser(Object sync, String key, String row, IntFunction<String> stored) {
            this.sync = sync;
            this.key = key;
            this.row = row;
            this.stored = stored;
        }

        /**
         * Wraps the rows in {"state": state, key: [rows]} and calls parseJson by reflection; an
         * exception from parseJson comes wrapped in InvocationTargetException and is dropped, so
         * the test can check what was stored before it.
         */
        void parse(String state, String... rows) throws Exception {
            Method parseJson = sync.getClass().getDeclaredMethod("parseJson", String.class);
            parseJson.setAccessible(true);
            try {
                parseJson.invoke(sync, "{\"state\":\"" + state + "\",\"" + key + "\":[" + String.join(",", rows) + "]}");
            } catch (InvocationTargetException stopped) {
                // a row that lacks a key stops the parser
            }
        }

        /**
         * Fills the template's %d with the id and %s with the name; for categories row(1, "A")
         * gives {"id":1,"name":"A"}.
         */
        String row(int id, String name) {
            return String.format(row, id, name);
        }
    }

    private Parser[] parsers() {
        // Points the static download folder at the app's files folder before any parser is built,
        // because the album, artist and song rows carry a cover or photo.
        DataDownloader.FILE_LOCATION = app.getFilesDir() + "/pdbd/v9/";
        // The config lookup searches every stored config for the id, and gives null when none has
        // it.
        return new Parser[] {
                new Parser(new SyncCategory(app), "category", "{\"id\":%d,\"name\":\"%s\"}", id -> db.getCategory(id).catName),
                new Parser(new SyncAlbum(app), "album", "{\"id\":%d,\"name\":\"%s\",\"date\":\"2015\",\"cover\":\"none\"}", id -> db.getAlbum(id).albumName),
                new Parser(new SyncArtist(app), "artist", "{\"id\":%d,\"name\":\"%s\",\"photo\":\"none\"}", id -> db.getArtist(id).artName),
                new Parser(new SyncSong(app), "music", "{\"id\":%d,\"title\":\"%s\",\"album\":\"1\",\"artist\":\"1\",\"category\":\"|1|\",\"photo\":\"none\"}", id -> db.getSong(id).sngTittle),
                new Parser(new SyncConfig(app), "config", "{\"id\":%d,\"label\":\"%s\",\"value1\":\"1\",\"value2\":\"\",\"value3\":\"\",\"value4\":\"\",\"value5\":\"\",\"value6\":\"\"}",
                        id -> db.getConfig().stream().filter(config -> config.id == id).map(config -> config.label).findFirst().orElse(null)),
        };
    }

    @Test
    public void aStateOtherThanSuccessStoresNothing() throws Exception {
        // A state other than "Success" must store nothing; the artist parser is skipped because it
        // reads no state.
        for (Parser parser : parsers()) {
            if (parser.sync instanceof SyncArtist)
                continue; // the artist parser reads no state
            parser.parse("Failed", parser.row(1, "A"));
            assertNull(parser.key, parser.stored.apply(1));
        }
    }

    @Test
    public void aMissingKeyStopsTheLoopAndKeepsTheRowsBeforeIt() throws Exception {
        for (Parser parser : parsers()) {
            // The middle row has only an id, so the parser stops there: the row before it is kept
            // and the row after it never stored.
            parser.parse("Success", parser.row(1, "A"), "{\"id\":2}", parser.row(3, "C"));
            assertEquals(parser.key, "A", parser.stored.apply(1));
            assertNull(parser.key, parser.stored.apply(3));
        }
    }

    @Test
    public void aStoredIdIsNotStoredTwiceButConfigIsUpdated() throws Exception {
        for (Parser parser : parsers()) {
            // Parsing id 1 twice with the names A and then B keeps A for every table except
            // config, which takes B.
            parser.parse("Success", parser.row(1, "A"));
            parser.parse("Success", parser.row(1, "B"));
            assertEquals(parser.key, parser.sync instanceof SyncConfig ? "B" : "A", parser.stored.apply(1));
        }
        // One song only, so the song parser's second row with the same id did not add a row.
        assertEquals(1, db.getSong().size());
    }
}
