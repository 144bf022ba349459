/*
 * Tests call startStandIn and storeRows before each case, then drive screens with firstLaunch,
 * waitFor and nextStarted. The app's HTTP requests reach the StandIn through the JVM proxy
 * properties set here. waitFor drives the Robolectric main looper itself, because background
 * threads post their results back to it and nothing else runs it while a test waits.
 */
package com.renveza.gaanbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.renveza.gaanbox.GaanActivity.ActivityMain;
import com.renveza.gaanbox.GaanActivity.ActivitySplash;
import com.renveza.gaanbox.database.DBHelper;
import com.renveza.gaanbox.database.DataDownloader;
import com.renveza.gaanbox.database.HolderAlbum;
import com.renveza.gaanbox.database.HolderArtist;
import com.renveza.gaanbox.database.HolderSong;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import standin.StandIn;

/** What the tests share: the stand-in servers, a few stored rows, and waiting for background work. */
public final class Fixture {
    /**
     * The number the StandIn is built with and the one tests mark as paid.
     */
    public static final String NUMBER = "8801711000001";

    private Fixture() {
    }

    /**
     * Starts a fresh stand-in and points the JVM's HTTP proxy setting at it. Earlier ones keep
     * running, so that no request of a test before falls back to a direct connection.
     */
    public static StandIn startStandIn() throws IOException {
        // "stubs" is resolved against the working directory of the test run.
        StandIn standIn = new StandIn(Paths.get("stubs"), NUMBER);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // start returns the port it listens on. The proxy properties are JVM-wide, so the StandIn
        // started last receives every request that honours them.
        System.setProperty("http.proxyPort", String.valueOf(standIn.start()));
        return standIn;
    }

    /** Stores two albums, two artists and four songs, as the catalogue sync would. */
    public static DBHelper storeRows() {
        Context context = RuntimeEnvironment.getApplication();
        DBHelper db = new DBHelper(context);
        // The photo paths point under the app's files directory, where these rows write nothing,
        // so PdAnimator shows the default cover for them.
        String files = context.getFilesDir() + "/";
        db.insertAlbum(new HolderAlbum(1, "Shonar Bangla", "2015-03-26", "", files + "alb_1"));
        db.insertAlbum(new HolderAlbum(2, "Nodir Kule", "2016-04-14", "", files + "alb_2"));
        db.insertArtist(new HolderArtist(1, "Rahim Uddin", files + "art_1"));
        db.insertArtist(new HolderArtist(2, "Karim Mia", files + "art_2"));
        // The third argument is the album id that ActivityPlayer and ActivitySong parse: songs 1
        // and 2 belong to album 1, songs 3 and 4 to album 2.
        db.insertSong(new HolderSong(1, "Ekla Cholo", "1", "1", "|1|12|10|"));
        db.insertSong(new HolderSong(2, "Megh Boleche", "1", "2", "|4|11|10|"));
        db.insertSong(new HolderSong(3, "Bhatiyali Sur", "2", "2", "|2|12|11|"));
        db.insertSong(new HolderSong(4, "Baul Mon", "2", "1", "|111|"));
        return db;
    }

    /**
     * Launches ActivitySplash as on a fresh install and plays the system's part: creates the service
     * that it starts, waits until the first sync has opened ActivityMain and every stored album and
     * artist has its picture, then opens ActivityMain.
     */
    public static ActivityMain firstLaunch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(ActivitySplash.class).setup();
        // Robolectric does not run a started service by itself, so the intent ActivitySplash
        // started is taken, and the service is created and given one start command by hand.
        Robolectric.buildService(DataDownloader.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // peek leaves the intent queued, so nextStarted can take it and check its class.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent main = nextStarted(ActivityMain.class);
        DBHelper db = new DBHelper(app);
        // The pictures are written in the background after ActivityMain is started, so the wait
        // goes on until every stored path exists.
        waitFor(() -> db.getAlbum().stream().allMatch(album -> new File(album.albumPhoto).exists())
                && db.getArtist().stream().allMatch(artist -> new File(artist.artPhoto).exists()));
        return Robolectric.buildActivity(ActivityMain.class, main).setup().get();
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 seconds with an AssertionError, so a condition that never holds fails
        // the test instead of hanging it.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // The sleep lets background threads progress, and the idle then runs what they posted
            // to the main thread, such as an AsyncTask's onPostExecute.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next activity that the app started, checked to be of the given class. */
    public static Intent nextStarted(Class<?> activity) {
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // checked once and in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.junit.Assert.assertNotNull("no activity started", intent);
        org.junit.Assert.assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
