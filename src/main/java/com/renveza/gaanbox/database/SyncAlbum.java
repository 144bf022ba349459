/*
 * Fetches the album list from the album API link on a background thread, then stores each album in
 * the local database and asks DataDownloader to fetch its cover. startDownLoad launches GetJson.
 * Its doInBackground reads the whole HTTP body into one string and hands it to parseJson on the
 * same worker thread, so the JSON parsing, cover downloads and database inserts all run off the
 * main thread. Any exception while reading or parsing is caught there and ends the run, and rows
 * inserted before it stay in the database.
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

public class SyncAlbum {

    private DBHelper dbHelper;
    private String apiLink;
    private ApiUrlGenerator apiUrlGenerator= new ApiUrlGenerator();
    private HolderAlbum holderAlbum;
    DataDownloader dataDownloader= new DataDownloader();

    public SyncAlbum(Context context) {
        dbHelper=new DBHelper(context);
        // The link is computed once, here, so every download started from this instance uses the
        // same URL.
        apiLink=apiUrlGenerator.getAlbumApiLink(0);
    }

    public void startDownLoad() {

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            // From Honeycomb on, plain execute() queues tasks one at a time on a shared serial
            // executor. The thread pool lets this sync run alongside the other Sync tasks.
            new GetJson().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
            new GetJson().execute();
        }

    }

    void parseJson(String stringData) throws JSONException {

        JSONObject jsonObject= new JSONObject(stringData);
        String state=jsonObject.getString("state");
        // The match is exact and case-sensitive. Any other state leaves the database untouched,
        // and a reply without a "state" key throws JSONException before any row is read.
        if(state.equals("Success")){
            JSONArray dataArray= jsonObject.getJSONArray("album");

            for( int i=0;i<dataArray.length(); i++){
                JSONObject dataObject= dataArray.getJSONObject(i);

                // Every element must carry id, name, date and cover. If one is missing, getInt or
                // getString throws and the loop stops at that element.
                int id=dataObject.getInt("id");
                String album_name=dataObject.getString("name");
                String album_releasedate=dataObject.getString("date");
                String album_production_id="";
                String album_photo=dataObject.getString("cover");

                // For id 12 the name is "alb_12". The stored path is built from the same
                // FILE_LOCATION and name that the next line passes to downloadFromUrl, so the two
                // must change together.
                String photo_path=dataDownloader.FILE_LOCATION +"alb_" + id;
                dataDownloader.downloadFromUrl(album_photo,dataDownloader.FILE_LOCATION,"alb_" + id);
                holderAlbum= new HolderAlbum(id,album_name,album_releasedate,album_production_id,photo_path);
                dbHelper.insertAlbum(holderAlbum);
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
                // read() returns one UTF-16 char as 0..65535, or -1 at end of stream, so the cast
                // never loses data.
                while ((i = myReader.read()) != -1) {
                    char c = (char) i;
                    stringBuilder.append(c);
                }
                myReader.close();
                String httpResult = stringBuilder.toString();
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
