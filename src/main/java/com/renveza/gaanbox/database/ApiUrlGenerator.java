/*
 * Builds query URLs for the data API by appending the key and a table or event parameter to one
 * base URL. The incremental links take the highest id already stored and ask only for rows after
 * it. For example, getSongApiLink(42) ends with "&table=song&after=42".
 */
package com.renveza.gaanbox.database;

public class ApiUrlGenerator {

    //--- Db Api
    private final String BASE_URL = "http://music-api.example/api/?";
    private final String API_KEY = "key=YOUR_API_KEY";

    public String getConfigApiLink(){
        return BASE_URL + API_KEY + "&table=config";
    }

    public String getAlbumApiLink(int maxId ){
        return BASE_URL + API_KEY + "&table=album&after=" + maxId;
    }

    public String getArtistApiLink(int maxId ){
        return BASE_URL + API_KEY + "&table=artist&after=" + maxId;
    }

    public String getSongApiLink(int maxId){
        return BASE_URL + API_KEY + "&table=song&after=" + maxId;
    }

    public String getCategoryApiLink(int maxId){
        return BASE_URL + API_KEY + "&table=cat&after="+ maxId;
    }

    public String getProductionApiLink(int maxId){
        return "";
    }

    public String getUrlFromSongIdApiLink(int id){
        return BASE_URL + API_KEY + "&table=getsong&id=" + id;
    }

    public String getDeletableIdApiLink(){
        return BASE_URL + API_KEY + "&event=APDEL";
    }
}
