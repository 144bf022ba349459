/*
 * Background service that keeps local data in step with the server and fetches files into app
 * storage. onCreate stores the context in a static field, sets FILE_LOCATION under the app's files
 * directory and starts a thread that calls startSynchronizing every five seconds until it is
 * interrupted. onDestroy sends that interrupt. startSynchronizing builds the sync helpers from the
 * static context in a fixed order: config, categories, albums, artists, productions and then
 * songs. downloadFromUrl writes one file on its own thread and skips files that already exist.
 */
package com.renveza.gaanbox.database;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DataDownloader extends Service {

    Thread thDownload;
    /**
     * Static and set only in onCreate, so an instance made with new that calls startSynchronizing
     * relies on the context stored by the running service.
     */
    static Context context;
    final int INTERVAL_IN_SECOND = 600;
    DBHelper dbHelper;
    /**
     * Ends with a slash so a file name can be appended directly, as downloadFromUrl does.
     */
    public static String FILE_LOCATION;


    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        dbHelper = new DBHelper(context);
        FILE_LOCATION = context.getFilesDir().toString() + "/pdbd/v9/";

        thDownload = new Thread(){

            @Override
            public void run() {
                super.run();
                while (true){
                    try {
                        // The sleep comes before each pass, so the first pass begins about five
                        // seconds after the service starts.
                        sleep(1000 * 5);
                        startSynchronizing();
                    } catch (InterruptedException e) {
                        // An interrupt during the sleep, sent by onDestroy, is the only way out of
                        // the loop.
                        return;
                    }
                }
            }
        };

        thDownload.start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        thDownload.interrupt();
    }



    public void downloadFromUrl(final String imageURL, final String location, final String fileName) {

        File PATH = new File(location);

        // mkdirs also creates any missing parent folders.
        if (!PATH.exists()){
            PATH.mkdirs();
        }

        File FileDir = new File(location + fileName);

        // An existing file counts as complete and is never fetched again.
        if (!FileDir.exists()){

            new Thread(){

                @Override
                public void run() {
                    super.run();
                    try {
                        URL url = new URL(imageURL);
                        URLConnection connection = url.openConnection();
                        connection.connect();
                        connection.getContentLength();

                        // download the file
                        InputStream input = new BufferedInputStream(url.openStream(),8192);

                        OutputStream output = new FileOutputStream(location + fileName);

                        byte data[] = new byte[1024];
                        int count;
                        // Copies in chunks of up to 1024 bytes until read returns -1 at the end of
                        // the stream.
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }

                        output.flush();
                        output.close();
                        input.close();
                    } catch (IOException e) {
                        // A part left behind would pass the existence check above and never be
                        // fetched again.
                        new File(location + fileName).delete();
                    }
                }
            }.start();

        }
    }

    public void startSynchronizing(){
        // synchronizing config
        new SyncConfig(context).startDownLoad();

        // synchronizing category
        new SyncCategory(context).startDownLoad();

        // synchronizing album & all the pictures
        new SyncAlbum(context).startDownLoad();

        // synchronizing the artist's picture & database
        new SyncArtist(context).startDownload();

        // synchronizing the production
        new SynchronizeProduction(context).startDownLoad();

        // synchronizing the song database
        new SyncSong(context).startDownload();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and restarts the loop.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers only start the service.
        return null;
    }
}
