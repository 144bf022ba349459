/*
 * Downloads the song catalogue on a background thread and inserts every song into the local
 * database. When the task ends, it opens ActivityMain the first time only. startDownload runs
 * GetJson. doInBackground reads the reply and calls parseJson on the worker thread, storing songs
 * only when "state" is "Success". onPostExecute then runs on the main thread and uses a
 * SharedPreferences marker so that ActivityMain is started once across runs.
 */
package com.renveza.gaanbox.database;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.renveza.gaanbox.GaanActivity.ActivityMain;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncSong {

    Context context;
    DBHelper dbHelper;
    String apiLink;
    ApiUrlGenerator apiUrlGenerator= new ApiUrlGenerator();
    SharedPreferences spMemory;
    /**
     * Name of the private preferences file and of the key used as a first-run marker. Only the
     * key's presence is tested.
     */
    final String SP_MEMORY="spMemory";
    final String SP_CATEGORY="spCategory";

    public SyncSong(Context context){
        this.context=context;
        dbHelper=new DBHelper(context);
        // The link is fixed at construction for every run of this instance.
        apiLink=apiUrlGenerator.getSongApiLink(0);
    }

    
    public void startDownload() {

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            // The thread pool lets this download overlap the other sync tasks from Honeycomb on.
            new GetJson().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
            new GetJson().execute();
        }

    }
    
    void parseJson(String stringData) throws JSONException {

        JSONObject jsonObject= new JSONObject(stringData);
        String state=jsonObject.getString("state");
        if(state.equals("Success")){
            JSONArray songArray= jsonObject.getJSONArray("music");
            // Length is read once. The array is not changed inside the loop, so the bound stays
            // valid.
            int len=songArray.length();
            for( int i=0;i<len; i++){
                JSONObject arrayElement= songArray.getJSONObject(i);

                // id, title, album, artist, category and photo must all be present. A missing key
                // throws and stops the loop at that element.
                int id=arrayElement.getInt("id");
                String title=arrayElement.getString("title");
                String album=arrayElement.getString("album");
                String artist=arrayElement.getString("artist");
                String category=arrayElement.getString("category");
                String production=arrayElement.getString("photo");


                // album, artist and category are stored as the raw strings the reply carries.
                HolderSong holderSong= new HolderSong(id,title,album,artist,category);
                dbHelper.insertSong(holderSong);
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
                // Inserts happen here on the worker thread, before onPostExecute runs.
                parseJson(httpResult);
            }
            catch (Exception e){}

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread after doInBackground returns. doInBackground catches its own
            // exceptions, so this runs even when the download or parse failed.
            super.onPostExecute(o);
            try {
                spMemory=context.getSharedPreferences(SP_MEMORY, Context.MODE_PRIVATE);

                // On the first completed run the key is absent: it is written and ActivityMain
                // starts. Later runs find the key and skip both steps.
                if(!spMemory.contains(SP_CATEGORY)){
                    // commit() writes synchronously, so the marker is saved before the activity is
                    // launched.
                    spMemory.edit().putBoolean(SP_CATEGORY,true).commit();
                    // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity, for
                    // example an application or service context.
                    context.startActivity(new Intent(context, ActivityMain.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } catch (Exception e) {}
        }
    }
}
