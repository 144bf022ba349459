/*
 * Downloads favorite song ids from apiLink on a background thread and stores each one in the local
 * database. startDownLoad runs GetJson. Its doInBackground reads the reply into a string and calls
 * parseJson, which stores rows only when the reply's "permission" field equals "granted". Any
 * exception in connecting, reading or parsing is caught in doInBackground and ends the run.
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

public class SyncFavorite {

    private Context context;
    private DBHelper dbHelper;
    private String apiLink;
    private ApiUrlGenerator apiUrlGenerator = new ApiUrlGenerator();

    public SyncFavorite(Context context) {
        this.context = context;
        apiLink = "";
        dbHelper = new DBHelper(context);
    }

    public void startDownLoad() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From Honeycomb on, the thread pool keeps this task from waiting behind other
            // AsyncTasks on the serial executor.
            new GetJson().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new GetJson().execute();
        }
    }

    private void parseJson(String stringData) throws Exception {
        JSONObject rootObject = new JSONObject(stringData);
        String permission = rootObject.getString("permission");
        // Exact, case-sensitive match. A missing "permission" key throws JSONException before
        // anything is stored.
        if (permission.equals("granted")) {
            JSONArray allFavoriteSong = rootObject.getJSONArray("data");
            for (int i = 0; i < allFavoriteSong.length(); i++) {
                JSONObject favoriteSongObject = allFavoriteSong.getJSONObject(i);
                // The id is read with getString and kept as text, and each one becomes its own
                // HolderFavorite.
                String favSongId = favoriteSongObject.getString("fav_song_id");
                HolderFavorite holderFavorite = new HolderFavorite(favSongId);
                // Duplicate ids in the reply reach insertFavorite once per occurrence.
                dbHelper.insertFavorite(holderFavorite);
            }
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
                while ((i = myReader.read()) != -1) {
                    char c = (char) i;
                    stringBuilder.append(c);
                }
                String httpResult = stringBuilder.toString();
                // parseJson runs on the worker thread, so the inserts stay off the UI thread.
                parseJson(httpResult);
            } catch (Exception e) {
            }
            return null;
        }
    }
}
