/*
 * Keeps the app's local catalogue of categories, productions, albums, artists and songs, plus
 * favorites and labelled config rows, in one SQLite database managed through SQLiteOpenHelper.
 * Each entity has an insert that first looks up the caller's id and skips duplicates, public
 * getters that funnel into one (id, limit) query, and for some entities delete, update or keyword
 * search. Songs point to albums, artists and categories through TEXT columns, and the album and
 * top-artist queries join on those columns. Every method opens the database itself through
 * getReadableDatabase or getWritableDatabase, and each read closes its cursor before returning, so
 * calls need no particular order.
 */
package com.renveza.gaanbox.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * As a SQLiteOpenHelper subclass, the platform calls onCreate the first time the file is opened
 * and onUpgrade when the stored schema version is lower than DATABASE_VERSION, both during the
 * first getReadableDatabase or getWritableDatabase call rather than in the constructor.
 */
public class DBHelper extends SQLiteOpenHelper
{
    /**
     * File name of the database in the app's private storage; changing it makes the helper open a
     * different, empty database file.
     */
    private static final String DATABASE_NAME = "gaan_cit";

    Context context;
    /**
     * Raising this number makes the platform run onUpgrade on existing installs, which drops and
     * rebuilds every table, so all stored favorites and config rows are lost along with the
     * catalogue.
     */
    public static final int DATABASE_VERSION = 9;
    /**
     * Each id column is an INTEGER PRIMARY KEY AUTOINCREMENT, but the inserts below always put the
     * caller's id into it, so SQLite stores that value rather than choosing one;
     * album_production_id is TEXT even though production ids are integers.
     */
    private static final String QUERY_CREATE_ALBUM = "CREATE TABLE IF NOT EXISTS table_album(album_id INTEGER PRIMARY KEY AUTOINCREMENT,album_name TEXT,album_releasedate TEXT,album_production_id TEXT,album_photo TEXT )";
    private static final String QUERY_CREATE_ARTIST = "CREATE TABLE IF NOT EXISTS table_artist(artist_id INTEGER PRIMARY KEY AUTOINCREMENT, artist_name TEXT, artist_photo TEXT)";
    private static final String QUERY_CREATE_CATEGORY = "CREATE TABLE IF NOT EXISTS table_category(cat_id INTEGER PRIMARY KEY AUTOINCREMENT,cat_name TEXT)";
    private static final String QUERY_CREATE_PRODUCTION = "CREATE TABLE IF NOT EXISTS table_production(prd_id INTEGER PRIMARY KEY AUTOINCREMENT,prd_name TEXT)";
    /**
     * Album, artist and category of a song are kept as TEXT; categories are matched with patterns
     * such as '%|11|%', so a stored value like |3|11| matches category 3 and 11 but not category
     * 1, and ids must be wrapped in pipes on both sides to be found.
     */
    private static final String QUERY_CREATE_SONG = "CREATE TABLE IF NOT EXISTS table_song(sng_id INTEGER PRIMARY KEY AUTOINCREMENT, sng_title TEXT, sng_album TEXT, sng_artist TEXT, sng_category TEXT)";
    /**
     * The song reference is plain text with no foreign key, so deleting a song leaves any favorite
     * row that names it in place.
     */
    private static final String QUERY_CREATE_FAVORITE = "CREATE TABLE IF NOT EXISTS table_favorite(favorite_id INTEGER PRIMARY KEY AUTOINCREMENT ,favorite_song_id TEXT)";
    /**
     * A generic settings row: a label plus six free text values, read back either by id or by
     * label.
     */
    private static final String QUERY_CREATE_CONFIG = "CREATE TABLE IF NOT EXISTS table_config(config_id INTEGER PRIMARY KEY AUTOINCREMENT, config_label TEXT, config_value1 TEXT, config_value2 TEXT, config_value3 TEXT, config_value4 TEXT, config_value5 TEXT, config_value6 TEXT);";

    /**
     * The drop statements are used only by onUpgrade, which runs them before recreating the
     * tables.
     */
    private static final String QUERY_DROP_ALBUM = "DROP TABLE IF EXISTS table_album";
    private static final String QUERY_DROP_ARTIST = "DROP TABLE IF EXISTS table_artist";
    private static final String QUERY_DROP_CATEGORY = "DROP TABLE IF EXISTS table_category";
    private static final String QUERY_DROP_PRODUCTION = "DROP TABLE IF EXISTS table_production";
    private static final String QUERY_DROP_SONG = "DROP TABLE IF EXISTS table_song";
    private static final String QUERY_DROP_FAVORITE = "DROP TABLE IF EXISTS table_favorite";
    private static final String QUERY_DROP_CONFIG = "DROP TABLE IF EXISTS table_config";

    /**
     * These names must match the ones in the CREATE statements above, since queries use the
     * constants while the tables are built from the literal SQL.
     */
    private static final String TABLE_ALBUM = "table_album";
    private static final String TABLE_ARTIST = "table_artist";
    private static final String TABLE_CATEGORY = "table_category";
    private static final String TABLE_PRODUCTION = "table_production";
    private static final String TABLE_SONG = "table_song";
    private static final String TABLE_FAVORITE = "table_favorite";
    private static final String TABLE_CONFIG = "table_config";

    /**
     * Column names used both as ContentValues keys and for getColumnIndex; a misspelling makes
     * getColumnIndex return -1 and the cursor read fail.
     */
    private static final String CAT_ID = "cat_id";
    private static final String CAT_NAME = "cat_name";

    private static final String ARTIST_ID = "artist_id";
    private static final String ARTIST_NAME = "artist_name";
    private static final String ARTIST_PHOTO = "artist_photo";

    private static final String PRD_ID = "prd_id";
    private static final String PRD_NAME = "prd_name";

    private static final String ALBUM_RELEASEDATE = "album_releasedate";
    private static final String ALBUM_PRODUCTION_ID = "album_production_id";
    private static final String ALBUM_NAME = "album_name";
    private static final String ALBUM_ID = "album_id";
    private static final String ALBUM_PHOTO = "album_photo";

    private static final String SONG_ID = "sng_id";
    private static final String SONG_TITLE = "sng_title";
    private static final String SONG_ALBUM = "sng_album";
    private static final String SONG_ARTIST = "sng_artist";
    private static final String SONG_CATEGORY = "sng_category";

    private static final String FAVORITE_ID = "favorite_id";
    private static final String FAVORITE_SONG_ID = "favorite_song_id";

    private static final String CONFIG_ID = "config_id";
    private static final String CONFIG_LABEL = "config_label";
    private static final String CONFIG_VALUE1 = "config_value1";
    private static final String CONFIG_VALUE2 = "config_value2";
    private static final String CONFIG_VALUE3 = "config_value3";
    private static final String CONFIG_VALUE4 = "config_value4";
    private static final String CONFIG_VALUE5 = "config_value5";
    private static final String CONFIG_VALUE6 = "config_value6";

    /**
     * Only records the name and version with the platform helper; the file is not opened or
     * created until the first getReadableDatabase or getWritableDatabase call.
     */
    public DBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // IF NOT EXISTS lets onUpgrade call this again right after its drops; the order of
        // creation does not matter because no table declares a foreign key.
        db.execSQL(QUERY_CREATE_CATEGORY);
        db.execSQL(QUERY_CREATE_PRODUCTION);
        db.execSQL(QUERY_CREATE_ALBUM);
        db.execSQL(QUERY_CREATE_ARTIST);
        db.execSQL(QUERY_CREATE_SONG);
        db.execSQL(QUERY_CREATE_FAVORITE);
        db.execSQL(QUERY_CREATE_CONFIG);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drops all seven tables whatever oldVersion and newVersion are, so any upgrade, for
        // example from 8 to 9, discards every stored row; the onCreate call at the end leaves
        // empty tables behind.
        db.execSQL(QUERY_DROP_CATEGORY);
        db.execSQL(QUERY_DROP_PRODUCTION);
        db.execSQL(QUERY_DROP_ALBUM);
        db.execSQL(QUERY_DROP_ARTIST);
        db.execSQL(QUERY_DROP_SONG);
        db.execSQL(QUERY_DROP_FAVORITE);
        db.execSQL(QUERY_DROP_CONFIG);
        onCreate(db);
    }

    ///////////////////////////////////////////////////// CATEGORY /////////////////////////////////////////////////

    public long insertCategory(HolderCategory holderCategory)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(CAT_ID, holderCategory.catId);
        cv.put(CAT_NAME, holderCategory.catName);

        // getCategory(int) returns a freshly constructed holder when no row has that id; a result
        // whose catId is -1 counts as absent and the insert goes ahead, otherwise -1 is returned
        // and nothing is written.
        HolderCategory data = getCategory(holderCategory.catId);

        if (data==null || data.catId == -1)
        {
            // insert returns the new rowid, which equals catId because an INTEGER PRIMARY KEY is
            // the rowid, or -1 on failure, so a -1 result can mean either a duplicate or an error.
            return db.insert(TABLE_CATEGORY, null, cv);
        }
        else
        {
            return -1;
        }
    }

    /**
     * Every category, highest cat_id first.
     */
    public ArrayList<HolderCategory> getCategory()
    {
        return getCategory(-1, null);
    }

    /**
     * limit is passed through as the SQL LIMIT text, so "5" returns the five highest cat_id rows.
     */
    public ArrayList<HolderCategory> getCategory(String limit)
    {
        return getCategory(-1, limit);
    }

    /**
     * An id of -1 is not a lookup: it falls into the list-all branch, so the result is the
     * highest-id category, or a new empty holder when the table is empty.
     */
    public HolderCategory getCategory(int id)
    {
        ArrayList<HolderCategory> ret = getCategory(id, null);

        return ret.size()>0 ? ret.get(0) : new HolderCategory();
    }

    /**
     * The id branch wins, and limit is ignored whenever id is not -1; otherwise rows come back
     * ordered by cat_id descending, with or without a LIMIT clause.
     */
    private ArrayList<HolderCategory> getCategory(int id, String limit)
    {
        ArrayList<HolderCategory> categoryData = new ArrayList<HolderCategory>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;

        if (id != -1)
        {
            cursor = db.query(TABLE_CATEGORY, null, CAT_ID + "=" + id, null, null, null, null);
        }
        else if (id == -1 && limit != null)
        {
            cursor = db.query(TABLE_CATEGORY, null, null, null, null, null, CAT_ID + " desc", limit);
        }
        else
        {
            cursor = db.query(TABLE_CATEGORY, null, null, null, null, null, CAT_ID + " desc");
        }

        // An empty result skips the loop, so callers get an empty list, never null.
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();

            // Column indexes are looked up by name on each row, so the column order of the SELECT
            // * result does not matter.
            for (int i = 0; i < cursor.getCount(); i++)
            {
                categoryData.add(new HolderCategory(cursor.getInt(cursor.getColumnIndex(CAT_ID)), cursor.getString(cursor.getColumnIndex(CAT_NAME))));
                cursor.moveToNext();
            }
        }

        cursor.close();
        return categoryData;

    }

    /**
     * The count returned by delete is dropped and 0 comes back whether or not a row matched; songs
     * that list this id in sng_category keep it.
     */
    public long deleteCatagory(int cat_id)
    {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.delete(TABLE_CATEGORY,CAT_ID + "=" + cat_id,null);

        return 0;
    }

/////////////////////////////////////////////////////// PRODUCTION /////////////////////////////////////////////////

    public long insertProduction(HolderProduction holderProduction)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(PRD_ID, holderProduction.prd_id);
        cv.put(PRD_NAME, holderProduction.prd_name);

        // Same duplicate check as for categories: -1 when prd_id is already stored, otherwise the
        // result of the insert.
        HolderProduction data = getProduction(holderProduction.prd_id);

        if(data == null || data.prd_id == -1)
            return db.insert(TABLE_PRODUCTION, null, cv);
        else
            return -1;
    }

    /**
     * Returns 0 in every case; albums whose album_production_id names this production keep that
     * value.
     */
    public long deleteProduction(int prd_id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_PRODUCTION,PRD_ID + "=" + prd_id,null);

        return 0;
    }

    public ArrayList<HolderProduction> getProduction()
    {
        return getProduction(-1, null);
    }

    public ArrayList<HolderProduction> getProduction(String limit)
    {
        return getProduction(-1, limit);
    }

    /**
     * As with categories, -1 falls into the list-all branch and yields the highest prd_id row, or
     * a new empty holder when there is none.
     */
    public HolderProduction getProduction(int id)
    {
        ArrayList<HolderProduction> data = getProduction(id, null);

        return data.size() > 0 ? data.get(0) : new HolderProduction();
    }

    /**
     * Mirrors the category query: a given id beats limit, else rows are ordered by prd_id
     * descending.
     */
    private ArrayList<HolderProduction> getProduction(int id, String limit)
    {
        ArrayList<HolderProduction> productionData = new ArrayList<HolderProduction>();

        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();

        if(id != -1)
        {
            cursor = db.query(TABLE_PRODUCTION, null, PRD_ID + "=" + id, null, null, null, null);
        }
        else if(id == -1 && limit != null)
        {
            cursor = db.query(TABLE_PRODUCTION, null, null, null, null, null, PRD_ID + " desc", limit);
        }
        else
        {
            cursor = db.query(TABLE_PRODUCTION, null, null, null, null, null, PRD_ID + " desc");
        }

        if(cursor != null && cursor.getCount()>0)
        {
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount() ; i++)
            {
                productionData.add(new HolderProduction(cursor.getInt(cursor.getColumnIndex(PRD_ID)),cursor.getString(cursor.getColumnIndex(PRD_NAME))));
                cursor.moveToNext();
            }
        }

        cursor.close();
        return productionData;

    }


/////////////////////////////////////////////////////// ALBUM /////////////////////////////////////////////////

    public long insertAlbum(HolderAlbum holderAlbum)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(ALBUM_ID, holderAlbum.albumId);
        cv.put(ALBUM_NAME, holderAlbum.albumName);
        cv.put(ALBUM_RELEASEDATE, holderAlbum.albumReleasedate);
        cv.put(ALBUM_PRODUCTION_ID, holderAlbum.albumProductionId);
        cv.put(ALBUM_PHOTO, holderAlbum.albumPhoto);

        // An album counts as present when getAlbum(int) finds its id; then -1 is returned and the
        // existing row is left as it is.
        HolderAlbum data = getAlbum(holderAlbum.albumId);

        if (data==null || data.albumId == -1)
        {
            return db.insert(TABLE_ALBUM, null, cv);
        }
        else
        {
            return -1;
        }
    }

    public ArrayList<HolderAlbum> getAlbum()
    {
        return getAlbum(-1, null);
    }

    public ArrayList<HolderAlbum> getAlbum(String limit)
    {
        return getAlbum(-1, limit);
    }

    /**
     * With -1 the list-all branch runs, so the highest album_id row is returned, or a new empty
     * holder when the table is empty.
     */
    public HolderAlbum getAlbum(int id)
    {
        ArrayList<HolderAlbum> ret = getAlbum(id, null);

        return ret.size()>0 ? ret.get(0) : new HolderAlbum();
    }

    /**
     * Same branching as the other getters, ordered by album_id descending; the release date and
     * production id come back as the stored strings.
     */
    private ArrayList<HolderAlbum> getAlbum(int id, String limit)
    {
        ArrayList<HolderAlbum> albumData = new ArrayList<HolderAlbum>();

        Cursor cursor = null;

        SQLiteDatabase db = this.getReadableDatabase();

        if (id != -1)
        {
            cursor = db.query(TABLE_ALBUM, null, ALBUM_ID + "=" + id, null, null, null, null);
        }
        else if (id == -1 && limit != null)
        {
            cursor = db.query(TABLE_ALBUM, null, null, null, null, null, ALBUM_ID + " desc", limit);
        }
        else
        {
            cursor = db.query(TABLE_ALBUM, null, null, null, null, null, ALBUM_ID + " desc");
        }

        if (cursor != null && cursor.getCount()>0)
        {
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++)
            {
                albumData.add(new HolderAlbum(cursor.getInt(cursor.getColumnIndex(ALBUM_ID)),
                        cursor.getString(cursor.getColumnIndex(ALBUM_NAME)),
                        cursor.getString(cursor.getColumnIndex(ALBUM_RELEASEDATE)),
                        cursor.getString(cursor.getColumnIndex(ALBUM_PRODUCTION_ID)),
                        cursor.getString(cursor.getColumnIndex(ALBUM_PHOTO))));
                cursor.moveToNext();
            }
        }

        cursor.close();
        return albumData;

    }


    public ArrayList<HolderAlbum> getAlbumByCategoryId(int catId,String limit)
    {
        ArrayList<HolderAlbum> albumData = new ArrayList<HolderAlbum>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Uses the same pipe-delimited category match as getSongByCategoryId. DISTINCT keeps an
        // album with several matching songs to one row, and ORDER BY RANDOM reshuffles the result
        // on each call, of which a limit keeps a random subset. The TEXT sng_album is compared
        // with the INTEGER album_id as a number.
        Cursor cursor = db.rawQuery("SELECT DISTINCT album_id, album_name, album_releasedate,album_production_id,album_photo " +
                " FROM table_song join table_album WHERE sng_album = album_id AND sng_category like '%|"+catId+"|%' ORDER BY RANDOM()" + (limit == null ? "" : " LIMIT ?")
                ,limit == null ? null : new String[]{limit});

        if (cursor != null && cursor.getCount()>0)
        {
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++)
            {
                albumData.add(new HolderAlbum(cursor.getInt(cursor.getColumnIndex(ALBUM_ID)),cursor.getString(cursor.getColumnIndex(ALBUM_NAME)),cursor.getString(cursor.getColumnIndex(ALBUM_RELEASEDATE)),cursor.getString(cursor.getColumnIndex(ALBUM_PRODUCTION_ID)),cursor.getString(cursor.getColumnIndex(ALBUM_PHOTO))));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return albumData;
    }

    /**
     * The id is bound as an argument; songs whose sng_album names this album keep that value, and
     * since the join in getAlbumByCategoryId no longer finds the album, it drops out of those
     * results.
     */
    public void deleteAlbum(int id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] arg = {String.valueOf(id)};
        db.delete(TABLE_ALBUM,ALBUM_ID + " = ?",arg);
    }

    /**
     * Substring match: the keyword is wrapped in %, and SQLite's LIKE ignores ASCII case, so
     * "rock" finds "Rock Hits"; a % or _ inside the keyword acts as a wildcard, and an empty
     * keyword matches every album with a non-null name.
     */
    public ArrayList<HolderAlbum> searchAlbum(String keyword)
    {
        ArrayList<HolderAlbum> albumData = new ArrayList<HolderAlbum>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ALBUM,null,ALBUM_NAME + " LIKE ?",new String[]{"%" + keyword + "%"},null,null,ALBUM_ID + " desc");

        if (cursor != null && cursor.getCount()>0)
        {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++)
            {
                albumData.add(new HolderAlbum(cursor.getInt(cursor.getColumnIndex(ALBUM_ID)),cursor.getString(cursor.getColumnIndex(ALBUM_NAME)),cursor.getString(cursor.getColumnIndex(ALBUM_RELEASEDATE)),cursor.getString(cursor.getColumnIndex(ALBUM_PRODUCTION_ID)),cursor.getString(cursor.getColumnIndex(ALBUM_PHOTO))));
                cursor.moveToNext();
            }
        }

        cursor.close();
        return albumData;
    }


/////////////////////////////////////////////////////ARTIST////////////////////////////////////////////////////////////


    public long insertArtist(HolderArtist holderArtist)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(ARTIST_ID, holderArtist.artId);
        cv.put(ARTIST_NAME, holderArtist.artName);
        cv.put(ARTIST_PHOTO, holderArtist.artPhoto);

        // Skips the insert and returns -1 when an artist with this artId is already stored.
        HolderArtist data = getArtist(holderArtist.artId);

        if (data==null || data.artId == -1)
        {
            return db.insert(TABLE_ARTIST, null, cv);
        }
        else
        {
            return -1;
        }
    }

    /**
     * The row is found by the id argument, but ARTIST_ID is also written from the holder, so a
     * holder with a different artId moves the row to that id; the result is the number of rows
     * changed, 0 when no row has id.
     */
    public long updateArtist(HolderArtist holderArtist, int id)
    {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(ARTIST_ID, holderArtist.artId);
        cv.put(ARTIST_NAME, holderArtist.artName);
        cv.put(ARTIST_PHOTO, holderArtist.artPhoto);

        return db.update(TABLE_ARTIST, cv, ARTIST_ID + "=" + id, null);

    }

    /**
     * With -1 the list-all branch runs, and since that branch orders by RANDOM(), the result is an
     * arbitrary artist rather than the newest one.
     */
    public HolderArtist getArtist(int id)
    {
        ArrayList<HolderArtist> ret = getArtist(id, null);
        return ret.size()>0 ? ret.get(0) : new HolderArtist();
    }

    /**
     * Every artist, in a new random order on each call.
     */
    public ArrayList<HolderArtist> getArtist()
    {
        return getArtist(-1, null);
    }

    /**
     * limit picks that many random artists, so "6" gives six different artists, which can change
     * from call to call.
     */
    public ArrayList<HolderArtist> getArtist(String limit)
    {
        return getArtist(-1, limit);
    }

    /**
     * Same substring and case rules as searchAlbum, highest artist_id first.
     */
    public ArrayList<HolderArtist> searchArtist(String keyword)
    {
        ArrayList<HolderArtist> al = new ArrayList<HolderArtist>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(TABLE_ARTIST,null,ARTIST_NAME + " LIKE ?",new String[]{"%" + keyword + "%"},null,null,ARTIST_ID + " DESC");

        if(c != null && c.getCount()>0)
        {
            c.moveToFirst();
            for(int i=0;i<c.getCount();i++)
            {
                al.add(new HolderArtist(c.getInt(c.getColumnIndex(ARTIST_ID)), c.getString(c.getColumnIndex(ARTIST_NAME)), c.getString(c.getColumnIndex(ARTIST_PHOTO))));
                c.moveToNext();
            }
        }
        c.close();
        return al;
    }

    /**
     * An artist is listed only if at least one song names it in sng_artist and carries category
     * 11, so artists with no songs never appear here.
     */
    public ArrayList<HolderArtist> getTopArtist(String limit)
    {
        ArrayList<HolderArtist> al = new ArrayList<HolderArtist>();
        SQLiteDatabase db = this.getReadableDatabase();
        int catId = 11;
        // Uses the same pipe-delimited category match, fixed to category 11. Each artist appears
        // once because of DISTINCT, in random order, up to the limit.
        Cursor c = db.rawQuery("SELECT DISTINCT artist_id, artist_name, artist_photo FROM table_song join table_artist WHERE sng_artist = artist_id AND sng_category like '%|"+catId+"|%' ORDER BY RANDOM()" + (limit == null ? "" : " LIMIT ?"), limit == null ? null : new String[]{limit});
        if(c != null && c.getCount()>0)
        {
            c.moveToFirst();
            for(int i=0;i<c.getCount();i++)
            {
                al.add(new HolderArtist(c.getInt(c.getColumnIndex(ARTIST_ID)),c.getString(c.getColumnIndex(ARTIST_NAME)),c.getString(c.getColumnIndex(ARTIST_PHOTO))));
                c.moveToNext();
            }
        }
        c.close();
        return al;
    }

    /**
     * Unlike the other entities, the two list branches order by RANDOM() instead of by id; an id
     * lookup is unaffected.
     */
    private ArrayList<HolderArtist> getArtist(int id, String limit)
    {
        ArrayList<HolderArtist> al = new ArrayList<HolderArtist>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;

        if (id != -1)
        {
            c = db.query(TABLE_ARTIST, null, ARTIST_ID + " = " + id, null, null, null, null);
        }
        else if (id == -1 && limit != null)
        {
            c = db.query(TABLE_ARTIST, null, null, null, null, null, " RANDOM() ", limit);
        }
        else
        {
            c = db.query(TABLE_ARTIST, null, null, null, null, null, " RANDOM() ");
        }

        if (c != null && c.getCount() > 0)
        {
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++)
            {
                al.add(new HolderArtist(c.getInt(c.getColumnIndex(ARTIST_ID)),c.getString(c.getColumnIndex(ARTIST_NAME)),c.getString(c.getColumnIndex(ARTIST_PHOTO))));
                c.moveToNext();
            }
        }

        c.close();
        return al;
    }

/////////////////////////////////////////// SONG ////////////////////////////////////////////////////////////////

    public long insertSong(HolderSong holderSong)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SONG_ID, holderSong.sngId);
        values.put(SONG_TITLE, holderSong.sngTittle);
        values.put(SONG_ALBUM, holderSong.sngAlbum);
        values.put(SONG_ARTIST, holderSong.sngArtist);
        values.put(SONG_CATEGORY, holderSong.sngCategory);

        // Skips the insert and returns -1 when a song with this sngId is already stored.
        HolderSong data = getSong(holderSong.sngId);

        if (data==null || data.sngId == -1)
        {
            return db.insert(TABLE_SONG, null, values);
        }
        else
        {
            return -1;
        }
    }

    /**
     * Every song, lowest sng_id first, unlike the other entities' descending order.
     */
    public ArrayList<HolderSong> getSong()
    {
        return getSong(-1, null);
    }

    /**
     * Because the order is ascending, a limit of "10" returns the ten lowest sng_id songs.
     */
    public ArrayList<HolderSong> getSong(String limit)
    {
        return getSong(-1, limit);
    }

    /**
     * With -1 the list-all branch runs, so the lowest sng_id song is returned, or a new empty
     * holder when there are no songs.
     */
    public HolderSong getSong(int id)
    {
        ArrayList<HolderSong> ret = getSong(id, null);

        return ret.size()>0 ? ret.get(0) : new HolderSong();
    }

    /**
     * Public, unlike its siblings; a given id beats limit, and listing orders by sng_id ascending.
     */
    public ArrayList<HolderSong> getSong(int id, String limit)
    {
        ArrayList<HolderSong> songData = new ArrayList<HolderSong>();

        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();

        if(id != -1)
        {
            cursor = db.query(TABLE_SONG, null, SONG_ID + "=" + id, null, null, null, null);
        }
        else if(id == -1 && limit != null)
        {
            cursor = db.query(TABLE_SONG, null, null, null, null, null, SONG_ID, limit);
        }
        else
        {
            cursor = db.query(TABLE_SONG, null, null, null, null, null, SONG_ID);
        }

        if(cursor != null && cursor.getCount()>0)
        {
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++)
            {
                songData.add(new HolderSong(cursor.getInt(cursor.getColumnIndex(SONG_ID)), cursor.getString(cursor.getColumnIndex(SONG_TITLE)), cursor.getString(cursor.getColumnIndex(SONG_ALBUM)),cursor.getString(cursor.getColumnIndex(SONG_ARTIST)),cursor.getString(cursor.getColumnIndex(SONG_CATEGORY))));
                cursor.moveToNext();
            }
        }

        cursor.close();
        return songData;
    }

    /**
     * limit may be null, in which case query adds no LIMIT clause; the pipe-bounded pattern keeps
     * ids apart, so catId 1 does not match a stored |11|.
     */
    public ArrayList<HolderSong>  getSongByCategoryId(int catId,String limit)
    {
        ArrayList<HolderSong> songData = new ArrayList<HolderSong>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_SONG, null, SONG_CATEGORY + " like '%|"+catId+"|%' ", null, null, null,SONG_ID,limit);

        if (cursor != null && cursor.getCount()>0)
        {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++)
            {
                songData.add(new HolderSong(cursor.getInt(cursor.getColumnIndex(SONG_ID)), cursor.getString(cursor.getColumnIndex(SONG_TITLE)), cursor.getString(cursor.getColumnIndex(SONG_ALBUM)), cursor.getString(cursor.getColumnIndex(SONG_ARTIST)),cursor.getString(cursor.getColumnIndex(SONG_CATEGORY))));
                cursor.moveToNext();
            }
        }

        cursor.close();
        return songData;
    }

    // catId 10 lists the songs of album "id", catId 11 the songs of artist "id"; with id -1 songs are looked up by category
    public ArrayList<HolderSong>  getSongByCategoryId(int catId,int id,String limit)
    {
        ArrayList<HolderSong> songData = new ArrayList<HolderSong>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;
        // A negative catId, or an id below -1, fails both conditions and returns the empty list.
        if(catId > -1 && id > -1)
        {
            // Any catId other than 10 or 11 leaves cursor null, so an id lookup with, say, catId 5
            // returns an empty list.
            if(catId == 10) //ALBUM
            {
                cursor = db.query(TABLE_SONG, null, SONG_ALBUM + " = "+id, null, null,null,SONG_ID,limit);
            }
            else if(catId == 11) //ARTIST
            {
                cursor = db.query(TABLE_SONG, null, SONG_ARTIST + " = "+id, null, null,null,SONG_ID,limit);
            }

            if (cursor != null && cursor.getCount()>0)
            {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++)
                {
                    songData.add(new HolderSong(cursor.getInt(cursor.getColumnIndex(SONG_ID)), cursor.getString(cursor.getColumnIndex(SONG_TITLE)), cursor.getString(cursor.getColumnIndex(SONG_ALBUM)), cursor.getString(cursor.getColumnIndex(SONG_ARTIST)),cursor.getString(cursor.getColumnIndex(SONG_CATEGORY))));
                    cursor.moveToNext();
                }
            }
            // The null check is needed because cursor stays null when catId is neither 10 nor 11.
            if (cursor != null)
                cursor.close();
        }
        else if(catId >-1 && id == -1)
        {
            // An id of -1 switches to the category search, passing the same limit.
            songData = getSongByCategoryId(catId,limit);
        }

        return songData;
    }

    /**
     * Returns the number of rows removed, 0 or 1 since sng_id is the primary key; favorites that
     * name the song are kept.
     */
    public long deleteSong(int id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_SONG, SONG_ID + "=" + id, null);
    }
    /**
     * Same substring and case rules as searchAlbum, applied to the title and ordered by sng_id
     * ascending.
     */
    public ArrayList<HolderSong> searchSong(String keyword)
    {
        ArrayList<HolderSong> songData = new ArrayList<HolderSong>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_SONG, null, SONG_TITLE + " LIKE ? ", new String[]{"%" + keyword + "%"}, null, null,SONG_ID);

        if(cursor != null && cursor.getCount()>0)
        {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++)
            {
                songData.add(new HolderSong(cursor.getInt(cursor.getColumnIndex(SONG_ID)), cursor.getString(cursor.getColumnIndex(SONG_TITLE)), cursor.getString(cursor.getColumnIndex(SONG_ALBUM)),cursor.getString(cursor.getColumnIndex(SONG_ARTIST)),cursor.getString(cursor.getColumnIndex(SONG_CATEGORY))));
                cursor.moveToNext();
            }
        }

        cursor.close();
        return songData;
    }

///////////////////////////////////////// FAVORITE //////////////////////////////////////////////////////////////

    public long insertFavorite(HolderFavorite holderFavorite)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(FAVORITE_ID, holderFavorite.favId);
        cv.put(FAVORITE_SONG_ID, holderFavorite.favSongId);

        // getFavorite(int) returns null instead of an empty holder when the id is missing, so the
        // null test is the one that lets a new favorite be inserted.
        HolderFavorite data = getFavorite(holderFavorite.favId);

        if (data==null || data.favId == -1)
        {
            return db.insert(TABLE_FAVORITE, null, cv);
        }
        else
        {
            return -1;
        }
    }

    /**
     * Only the song reference changes; the row is matched by favId, and the result is the number
     * of rows updated, 0 when favId is absent, in which case nothing is inserted.
     */
    public long updateFavorite(HolderFavorite holderFavorite)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(FAVORITE_SONG_ID, holderFavorite.favSongId);

        return db.update(TABLE_FAVORITE, cv, FAVORITE_ID + "=" + holderFavorite.favId, null);
    }

    /**
     * With -1 the list-all branch runs, so the highest favorite_id row is returned, or null when
     * there are no favorites.
     */
    public HolderFavorite getFavorite(int id)
    {
        ArrayList<HolderFavorite> ret = getFavorite(id,null);
        return ret.size()>0 ? ret.get(0) : null;
    }

    public ArrayList<HolderFavorite> getFavorite()
    {
        return getFavorite(-1, null);
    }

    public ArrayList<HolderFavorite> getFavorite(String limit)
    {
        return getFavorite(-1, limit);
    }

    /**
     * Same branching as the other getters, ordered by favorite_id descending.
     */
    private ArrayList<HolderFavorite> getFavorite(int id, String limit)
    {
        ArrayList<HolderFavorite> al = new ArrayList<HolderFavorite>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c;

        if (id != -1)
        {
            c = db.query(TABLE_FAVORITE, null, FAVORITE_ID + " = " + id, null, null, null, null);
        }
        else if(id == -1 && limit != null)
        {
            c = db.query(TABLE_FAVORITE, null, null, null, null, null, FAVORITE_ID+" DESC", limit);
        }
        else
        {
            c = db.query(TABLE_FAVORITE, null, null, null, null, null, FAVORITE_ID+" DESC");
        }

        if(c != null && c.getCount()>0)
        {
            c.moveToFirst();
            for(int i=0;i<c.getCount();i++)
            {
                al.add(new HolderFavorite(c.getInt(c.getColumnIndex(FAVORITE_ID)), c.getString(c.getColumnIndex(FAVORITE_SONG_ID))));
                c.moveToNext();
            }
        }

        c.close();
        return al;
    }

///////////////////////////////////////// CONFIG ///////////////////////////////////////////////////////////
    public long insertConfig(HolderConfig holderConfig)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        long ret = -1;

        ContentValues cv = new ContentValues();
        cv.put(CONFIG_ID, holderConfig.id);
        cv.put(CONFIG_LABEL, holderConfig.label);
        cv.put(CONFIG_VALUE1, holderConfig.value1);
        cv.put(CONFIG_VALUE2, holderConfig.value2);
        cv.put(CONFIG_VALUE3, holderConfig.value3);
        cv.put(CONFIG_VALUE4, holderConfig.value4);
        cv.put(CONFIG_VALUE5, holderConfig.value5);
        cv.put(CONFIG_VALUE6, holderConfig.value6);

        // There is no duplicate check here: SQLiteDatabase.insert reports a primary key clash as
        // -1 rather than throwing, and the catch turns any exception that is thrown into the same
        // -1.
        try
        {
            ret = db.insert(TABLE_CONFIG, null, cv);
        }
        catch (Exception ex){}

        return ret;
    }

    /**
     * The id is only the match key and is not rewritten; 0 is returned when no row has that id,
     * and nothing is inserted.
     */
    public long updateConfig(HolderConfig holderConfig)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put(CONFIG_LABEL, holderConfig.label);
        cv.put(CONFIG_VALUE1, holderConfig.value1);
        cv.put(CONFIG_VALUE2, holderConfig.value2);
        cv.put(CONFIG_VALUE3, holderConfig.value3);
        cv.put(CONFIG_VALUE4, holderConfig.value4);
        cv.put(CONFIG_VALUE5, holderConfig.value5);
        cv.put(CONFIG_VALUE6, holderConfig.value6);

        return db.update(TABLE_CONFIG, cv, CONFIG_ID + "=" + holderConfig.id, null);
    }

    /**
     * Unlike the other single-row getters there is no fallback: with no row for the id, get(0) on
     * the empty list throws IndexOutOfBoundsException, so callers must pass an id known to exist;
     * -1 returns the highest config_id row.
     */
    public HolderConfig getConfig(int id)
    {
        return getConfig(id,null).get(0);
    }

    public ArrayList<HolderConfig> getConfig()
    {
        return getConfig(-1, null);
    }

    public ArrayList<HolderConfig> getConfig(String limit)
    {
        return getConfig(-1, limit);
    }

    /**
     * Same branching as the other getters, ordered by config_id descending.
     */
    private ArrayList<HolderConfig> getConfig(int id, String limit)
    {
        ArrayList<HolderConfig> al = new ArrayList<HolderConfig>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c;

        if (id != -1)
            c = db.query(TABLE_CONFIG, null, CONFIG_ID + " = " + id, null, null, null, null);
        else if(id == -1 && limit != null)
            c = db.query(TABLE_CONFIG, null, null, null, null, null, CONFIG_ID+" DESC", limit);
        else
            c = db.query(TABLE_CONFIG, null, null, null, null, null, CONFIG_ID+" DESC");

        if(c != null && c.getCount()>0)
        {
            c.moveToFirst();
            for(int i=0;i<c.getCount();i++)
            {
                al.add(new HolderConfig(c.getInt(c.getColumnIndex(CONFIG_ID)), c.getString(c.getColumnIndex(CONFIG_LABEL)), c.getString(c.getColumnIndex(CONFIG_VALUE1)), c.getString(c.getColumnIndex(CONFIG_VALUE2)), c.getString(c.getColumnIndex(CONFIG_VALUE3)), c.getString(c.getColumnIndex(CONFIG_VALUE4)), c.getString(c.getColumnIndex(CONFIG_VALUE5)), c.getString(c.getColumnIndex(CONFIG_VALUE6))));
                c.moveToNext();
            }
        }

        c.close();
        return al;
    }

    /**
     * Labels are not unique in the schema; when several rows share one, ordering by config_id
     * descending and reading only the first row returns the newest, and null comes back when no
     * row has the label. String.valueOf turns a null label into the text "null", which is then
     * matched literally.
     */
    public HolderConfig getConfigByLabel(String label)
    {
        HolderConfig data = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(TABLE_CONFIG, null, CONFIG_LABEL + "=?", new String[]{String.valueOf(label)}, null, null, CONFIG_ID + " DESC");

        if(c != null && c.getCount()>0)
        {
            c.moveToFirst();
            data = new HolderConfig(c.getInt(c.getColumnIndex(CONFIG_ID)), c.getString(c.getColumnIndex(CONFIG_LABEL)), c.getString(c.getColumnIndex(CONFIG_VALUE1)), c.getString(c.getColumnIndex(CONFIG_VALUE2)), c.getString(c.getColumnIndex(CONFIG_VALUE3)), c.getString(c.getColumnIndex(CONFIG_VALUE4)), c.getString(c.getColumnIndex(CONFIG_VALUE5)), c.getString(c.getColumnIndex(CONFIG_VALUE6)));
        }

        c.close();
        return data;
    }
}
