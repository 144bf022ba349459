/*
 * Fetches production names on a background thread and stores each one in the local database.
 * startDownLoad runs GetJson. Its doInBackground reads the whole reply and calls parseJson on the
 * worker thread, which inserts names only when "permission" equals "granted". Any exception while
 * connecting, reading or parsing is caught in doInBackground and stops the run, keeping names
 * already stored.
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

public class SynchronizeProduction {
    private Context context;
    private DBHelper dbHelper;
    private String apiLink;
    private ApiUrlGenerator apiUrlGenerator = new ApiUrlGenerator();

    public SynchronizeProduction(Context context) {
        this.context = context;
        // The link is computed once, so repeated runs of this instance request the same URL.
        apiLink = apiUrlGenerator.getProductionApiLink(0);
        dbHelper = new DBHelper(context);
    }

    public void startDownLoad() {
        // The thread pool allows this task to run concurrently with other AsyncTasks on Honeycomb
        // and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new GetJson().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new GetJson().execute();
        }
    }

    private void parseJson(String stringData) throws JSONException {
        JSONObject jsonObject = new JSONObject(stringData);
        String permission = jsonObject.getString("permission");
        // Exact, case-sensitive check. Any other value leaves the database unchanged.
        if (permission.equals("granted")) {
            JSONArray dataArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataObject = dataArray.getJSONObject(i);
                String productionName = dataObject.getString("prd_name");
                // Only prd_name is read, so each HolderProduction carries a name and no id.
                // Repeated names are inserted once per occurrence.
                HolderProduction holderProduction = new HolderProduction(productionName);
                dbHelper.insertProduction(holderProduction);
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
                // read() returns -1 only at end of stream, and every other value fits in a char.
                while ((i = myReader.read()) != -1) {
                    char c = (char) i;
                    stringBuilder.append(c);
                }
                myReader.close();
                String httpResult = stringBuilder.toString();
                // parseJson runs on the pool thread, so the inserts never touch the UI thread.
                parseJson(httpResult);
            } catch (Exception e) {
            }
            return null;
        }
    }
}
