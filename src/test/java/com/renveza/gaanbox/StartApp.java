/*
 * A JUnit entry run by hand that starts the server through Fixture.startStandIn, launches the app
 * through Fixture.firstLaunch and prints each row of the home screen, asserting nothing. print
 * reads the same tile views that ScreensTest checks, so its output shows what a first sync filled
 * in.
 */
package com.renveza.gaanbox;

import android.view.ViewGroup;
import android.widget.TextView;

import com.renveza.gaanbox.GaanActivity.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the stand-in servers, launches the app as on a fresh install
 * and prints what the home screen shows once the first sync has opened it. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Fixture.startStandIn();
        ActivityMain main = Fixture.firstLaunch();
        System.out.println("Home screen after the first sync:");
        System.out.println("Category tiles: " + ((ViewGroup) main.findViewById(R.id.pGvDiscover)).getChildCount());
        print(main, "New Songs", R.id.pGvNewMusic);
        print(main, "Top Songs", R.id.pGvTopSong);
        print(main, "Top Artists", R.id.pGvTopArtist);
        print(main, "Top Albums", R.id.pGvBanglaAlbum);
    }

    /**
     * Writes one line per row, with tiles separated by " | " and a tile's second line in brackets
     * only when it is not empty; tiles "A" with "" and "B" with "C" print "New Songs: A | B (C)".
     */
    private static void print(ActivityMain main, String name, int row) {
        ViewGroup tiles = (ViewGroup) main.findViewById(row);
        StringBuilder line = new StringBuilder(name + ":");
        for (int i = 0; i < tiles.getChildCount(); i++) {
            line.append(i == 0 ? " " : " | ").append(((TextView) tiles.getChildAt(i).findViewById(R.id.igmTitle)).getText());
            CharSequence second = ((TextView) tiles.getChildAt(i).findViewById(R.id.igmTitle2)).getText();
            if (second.length() > 0)
                line.append(" (").append(second).append(")");
        }
        System.out.println(line);
    }
}
