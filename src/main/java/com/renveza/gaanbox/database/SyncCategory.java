/*
 * Fetches the category list on a background thread and stores each category's id and name in the
 * local database. startDownLoad runs GetJson. doInBackground reads the whole reply into a string
 * and passes it to parseJson, which inserts rows only when the reply's "state" is "Success". A
 * network or JSON error is caught in doInBackground and ends the run, keeping any categories
 * already inserted.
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
import org.json.JSONException;
import org.json.JSONObject;

public class SyncCategory {
    private Context context;
    private DBHelper dbHelper;
    private String apiLink;
    private ApiUrlGenerator apiUrlGenerator = new ApiUrlGenerator();

    public SyncCategory(Context context) {
        this.context = context;
        // The link is fixed at construction, so every run of this instance hits the same URL.
        apiLink = apiUrlGenerator.getCategoryApiLink(0);
        dbHelper = new DBHelper(context);
    }

    public void startDownLoad() {
        // The thread pool allows parallel runs with the other sync tasks. Older platforms fall
        // back to plain execute().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new GetJson().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new GetJson().execute();
        }
    }

    private void parseJson(String stringData) throws JSONException {
        JSONObject jsonObject = new JSONObject(stringData);
        String state = jsonObject.getString("state");
        // Exact, case-sensitive comparison. A reply with any other state changes nothing.
        if (state.equals("Success")) {
            JSONArray dataArray = jsonObject.getJSONArray("category");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataObject = dataArray.getJSONObject(i);
                int id = dataObject.getInt("id");
                String name = dataObject.getString("name");
                // Each element becomes one HolderCategory. Duplicate ids in the reply are passed
                // to insertCategory as they come, with no check here.
                HolderCategory holderCategory = new HolderCategory(id, name);
                dbHelper.insertCategory(holderCategory);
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
                int x;
                // read() gives -1 at end of stream and otherwise a char value, so the body is
                // rebuilt char by char.
                while ((x = myReader.read()) != -1) {
                    char c = (char) x;
                    stringBuilder.append(c);
                }
                myReader.close();
                String str = stringBuilder.toString();
                // parseJson runs on the worker thread, so the database writes never block the UI.
                parseJson(str);
            } catch (Exception e) {
            }
            return null;
        }
    }


}
