/*
 * Fetches configuration rows on a background thread. Each row carries an id, a label and six value
 * strings, and is written to the local database. startDownLoad runs GetJson, whose doInBackground
 * reads the reply and calls parseJson on the worker thread. Rows are stored only when "state"
 * equals "Success". Each row goes through insertConfig and then updateConfig. An exception while
 * reading or parsing is caught in doInBackground and stops processing at that point.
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

public class SyncConfig {
    private DBHelper dbHelper;
    private String apiLink;
    private ApiUrlGenerator apiUrlGenerator= new ApiUrlGenerator();
    private HolderAlbum holderAlbum;
    DataDownloader dataDownloader= new DataDownloader();

    public SyncConfig(Context context) {
        dbHelper=new DBHelper(context);
        // getConfigApiLink takes no argument, unlike the album, artist and song links. The link is
        // fixed for this instance.
        apiLink=apiUrlGenerator.getConfigApiLink();
    }

    public void startDownLoad() {

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            // The thread pool lets this sync run in parallel with the other tasks from Honeycomb
            // on.
            new GetJson().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
            new GetJson().execute();
        }

    }

    void parseJson(String stringData) throws JSONException {

        JSONObject jsonObject= new JSONObject(stringData);
        String state=jsonObject.getString("state");
        // Exact match only. Any other state leaves the stored config as it was.
        if(state.equals("Success")){
            JSONArray dataArray= jsonObject.getJSONArray("config");

            for( int i=0;i<dataArray.length(); i++){
                JSONObject dataObject= dataArray.getJSONObject(i);

                int id=dataObject.getInt("id");
                String label=dataObject.getString("label");
                // All six valueN keys must be present in every element. Otherwise getString throws
                // and the loop ends at that element, keeping earlier rows.
                String value1=dataObject.getString("value1");
                String value2=dataObject.getString("value2");
                String value3=dataObject.getString("value3");
                String value4=dataObject.getString("value4");
                String value5=dataObject.getString("value5");
                String value6=dataObject.getString("value6");



                HolderConfig holderConfig= new HolderConfig(id,label,value1,value2,value3,value4,value5,value6);
                dbHelper.insertConfig(holderConfig);
                // Both calls receive the same holder, always in this order: insertConfig first,
                // then updateConfig, once per row.
                dbHelper.updateConfig(holderConfig);
            }
        }
    }


    private class GetJson extends AsyncTask{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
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
                myReader.close();
                String httpResult = stringBuilder.toString();
                // Parsing and both database calls happen here on the pool thread.
                parseJson(httpResult);
            }
            catch (Exception e){}

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }
    }


}
