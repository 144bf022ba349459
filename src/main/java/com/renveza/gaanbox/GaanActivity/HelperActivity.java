/*
 * Turns a started intent into a player command and closes itself at once. A "DO" extra of "play",
 * "next" or "prev" becomes a PDHelper broadcast of PLAY, NEXT or PREV. Any other value, or none,
 * opens ActivityPlayer unless ActivityMain reports it as the current screen.
 */
package com.renveza.gaanbox.GaanActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renveza.gaanbox.PDHelper;

public class HelperActivity extends Activity {

    private HelperActivity ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;

        PDHelper pdHelper = new PDHelper(ctx);
        String action = getIntent().getStringExtra("DO");


        if (action != null && action.equals("play")){

            pdHelper.sendBroadcast("PLAY");

        }else if (action != null && action.equals("next")){

            pdHelper.sendBroadcast("NEXT");

        }else if (action != null && action.equals("prev")){

            pdHelper.sendBroadcast("PREV");

        }else {
            if (!ActivityMain.getCurrentActivity().equals("ActivityPlayer")){
                startActivity(new Intent(HelperActivity.this, ActivityPlayer.class));
            }
        }

        // Runs on every path, so this activity never stays on screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
