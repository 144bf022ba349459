/*
 * Downloads the artist list on a background thread. For each artist it records a local photo path
 * in the database and starts a download of that photo. startDownload runs GetJson, whose
 * doInBackground reads the full response and calls parseJson on the worker thread. No status field
 * is checked: parseJson reads the "artist" array directly. Any exception is caught in
 * doInBackground, which ends the sync and keeps the rows already inserted.
 */
package com.renveza.gaanbox.database;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncArtist {
    DataDownloader dataDownloader = new DataDownloader();
    private Context context;
    private DBHelper dbHelper;
    private String apiLink;
    private ApiUrlGenerator apiUrlGenerator = new ApiUrlGenerator();

    public SyncArtist(Context c) {
        context = c;
        apiLink = apiUrlGenerator.getArtistApiLink(0);
        dbHelper = new DBHelper(context);
    }

    public void startDownload() {
        // The thread pool lets this task run in parallel with other AsyncTasks from Honeycomb on,
        // where execute() would serialize them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new GetJson().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new GetJson().execute();
        }
    }

    private void parseJson(String stringData) throws Exception {
        JSONObject rootObject = new JSONObject(stringData);
        // getJSONArray throws if "artist" is absent or not an array, so such a reply inserts
        // nothing.
        JSONArray allArtist = rootObject.getJSONArray("artist");

        for (int i = 0; i < allArtist.length(); i++) {
            JSONObject artistObject = allArtist.getJSONObject(i);
            int artistId = artistObject.getInt("id");
            String artistName = artistObject.getString("name");
            String artistPhoto = artistObject.getString("photo");
            // For artistId 3 this is FILE_LOCATION + "art_3", the same directory and name handed
            // to downloadFromUrl below. HolderArtist receives this local path, not the remote URL
            // held in artistPhoto.
            String artistPhotoUrl = dataDownloader.FILE_LOCATION + "art_" + artistId;
            dataDownloader.downloadFromUrl(artistPhoto, dataDownloader.FILE_LOCATION, "art_" + artistId);
            HolderArtist holderArtist = new HolderArtist(artistId, artistName, artistPhotoUrl);
            dbHelper.insertArtist(holderArtist);
        }
    }

    private class GetJson extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                URL myUrl = new URL(apiLink);
                URLConnection urlConnection = myUrl.openConnection();
                BufferedReader myReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();
                int i;
                // Reads one char at a time until read() returns -1. The cast is lossless because
                // read() never returns more than 65535.
                while ((i = myReader.read()) != -1) {
                    char c = (char) i;
                    stringBuilder.append(c);
                }
                myReader.close();
                String httpResult = stringBuilder.toString();
                // Parsing and inserts run here on the pool thread, not in onPostExecute.
                parseJson(httpResult);
            } catch (Exception e) {
            }
            return null;
        }
    }
}
