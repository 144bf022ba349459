/*
 * Shows a splash screen and decides whether the app can move on to the main screen. It always
 * starts the DataDownloader service, then checks the private "spMemory" preferences for the
 * "spCategory" key. When the key is present, a worker thread runs one synchronization pass, waits
 * three seconds and opens ActivityMain. When the key is absent, only the progress bar shows, plus
 * the internet-error dialog if no connection is active. The activity finishes itself whenever it
 * is paused.
 */
package com.renveza.gaanbox.GaanActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.renveza.gaanbox.DialogInternetError;
import com.renveza.gaanbox.R;
import com.renveza.gaanbox.database.DataDownloader;

public class ActivitySplash extends Activity {
    Thread th;
    Context context;

    final String SP_MEMORY = "spMemory";
    final String SP_CATEGORY = "spCategory";
    SharedPreferences spMemory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar);
        context = this;

        // The service starts its own repeating synchronization loop; the thread below runs one
        // extra pass directly.
        startService(new Intent(this,DataDownloader.class));

        th = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    DataDownloader dd = new DataDownloader();
                    dd.startSynchronizing();
                    // The three seconds are added after startSynchronizing returns, on top of
                    // whatever time those calls take.
                    sleep(3000);

                    startActivity(new Intent(ActivitySplash.this,ActivityMain.class));
                } catch (InterruptedException e) {
                }
            }
        };

        // first launch: categories not stored yet, show progress, or the dialog when offline
        spMemory = getSharedPreferences(SP_MEMORY,Activity.MODE_PRIVATE);

        if (!spMemory.contains(SP_CATEGORY)){
            pb.setVisibility(View.VISIBLE);
            if (!isNetAvailable()) {
                startActivity(new Intent(this, DialogInternetError.class));
            }
        }else {
            // Only this path starts the thread, so on a first launch nothing in this class opens
            // ActivityMain.
            th.start();
        }
    }

    public boolean isNetAvailable(){
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when an active network exists and reports itself connected; a null
        // active network counts as offline.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause drops the splash from the back stack once ActivityMain or the error
        // dialog covers it; the worker thread is not stopped by this.
        finish();
    }
}
