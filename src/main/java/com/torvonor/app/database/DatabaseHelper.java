/*
 * Stores the music app's play queue, user playlists, the songs added to each playlist, and a
 * region list in a local SQLite database named "TORVONOR". It returns them as SongItem,
 * SongDetails, PlaylistItem and Data objects. Each query method gets the database through
 * getWritableDatabase or getReadableDatabase and runs its statements directly, so callers only
 * need the helper instance. The insert methods for the queue, playlist songs and regions first
 * look for a matching row and insert only when none is found, so they never add a duplicate song
 * path or region id. The readers for queue and playlist songs drop rows marked "0" whose song
 * MusicHelper.hasSongInMediaStore no longer finds, and delete those rows from the table as they
 * go.
 */
package com.torvonor.app.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.torvonor.app.gettersetter.PlaylistItem;
import com.torvonor.app.gettersetter.SongDetails;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Data;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The queue table's autoincrement key column; getQueueSongs copies it into SongItem's id, and
     * getNextQueueId and getQueueId search on it.
     */
    private static final String tableAQ = "ADD_TO_QUEUE";
    private static final String aqCol = "ID";

    /**
     * One row per playlist, keyed by an autoincrement playlistid that insertPlaylist returns as a
     * string.
     */
    private final String tablePlaylist = "PLAYLIST";
    private final String colPlaylistId = "playlistid";
    private final String colPlaylistName = "playlistname";
    private final String colPlaylistImage = "playlistimage";

    /**
     * These column names serve ADD_TO_PLAYLIST, and all but on_offline also serve ADD_TO_QUEUE.
     * The queue table spells its column "off_online", so addToQueue and getQueueSongs use that
     * literal instead of colOnOffline.
     */
    private final String tableAddToPlaylist = "ADD_TO_PLAYLIST";
    private final String colSongId = "songid";
    private final String colSongMid = "songmid";
    private final String colOnOffline = "on_offline";
    private final String colImage = "image";
    private final String colSongPath = "songpath";
    private final String colSinger = "singer";
    private final String colSongName = "songname";
    private final String colSongType = "songtype";

    /**
     * Region rows are matched by regionid, not by name, when registerRegion checks for an existing
     * entry.
     */
    private final String tableRegion = "REGION";
    private final String colRegionId = "regionid";
    private final String colRegionName = "regionname";

    /**
     * Queue schema: every song field is text, and the autoincrement ID is the only number, used by
     * getNextQueueId and getQueueId.
     */
    String createQueueTableSql = "create table ADD_TO_QUEUE (ID integer primary key autoincrement," +
            "songid text," +
            "songname text," +
            "image text," +
            "songpath text," +
            "singer text," +
            "off_online text," +
            "songmid text," +
            "songtype text" +
            ")";

    /**
     * ADD_TO_PLAYLIST links songs to a playlist by holding this playlistid as text; the schema has
     * no foreign key, so keeping the two tables consistent is left to the calling methods.
     */
    String createPlaylistTableSql = "create table PLAYLIST (playlistid integer primary key autoincrement," +
            "playlistname text ," +
            "playlistimage text" +
            ")";

    String createAddToPlaylistTableSql = "create table ADD_TO_PLAYLIST (ID integer primary key autoincrement," +
            "playlistid text," +
            "songid text," +
            "image text," +
            "songpath text," +
            "singer text," +
            "on_offline text," +
            "songname text," +
            "songmid text," +
            "songtype text" +
            ")";

    /**
     * Column order matters here: regionname is column 1 and regionid is column 2, the positions
     * getRegions reads by index.
     */
    String createRegionTableSql = "create table REGION (ID integer primary key autoincrement,regionname text ,regionid text)";

    public static DatabaseHelper instance;

    /**
     * Creates the helper on the first call and returns that same object afterwards; the activity
     * passed to later calls is ignored.
     */
    public static DatabaseHelper getInstance(Activity activity) {

        if (instance == null) {
            instance = new DatabaseHelper(activity);
        }

        return instance;

    }

    public DatabaseHelper(Context context) {
        // Database file "TORVONOR", version 2. Raising the version runs onUpgrade.
        super(context, "TORVONOR", null, 2);
    }

    /**
     * Runs only when the database file does not exist yet, and creates all four tables in one
     * pass.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {


        Log.e("Table created", "Table created");
        db.execSQL(createQueueTableSql);
        db.execSQL(createPlaylistTableSql);
        db.execSQL(createAddToPlaylistTableSql);
        db.execSQL(createRegionTableSql);


    }

    /**
     * Ignores the old and new version numbers: any version change drops all four tables and
     * recreates them empty. The queue, playlists, playlist songs and regions are therefore lost on
     * upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS ADD_TO_QUEUE");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS PLAYLIST");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS REGION");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS ADD_TO_PLAYLIST");

        onCreate(sqLiteDatabase);
    }

    Boolean databaseBusy = false;

    /**
     * Shared field used by playlistExists, registerRegion and addToPlaylist; the other queries use
     * local cursors.
     */
    Cursor cursor;

    /**
     * Returns true when at least one playlist has exactly this name. On a fresh cursor, moveToNext
     * moves to the first row and succeeds only if the query matched something. The result cursor
     * is left in the shared cursor field.
     */
    public boolean playlistExists(String pName) {
        boolean mRet = false;
        String query = "SELECT * FROM PLAYLIST WHERE playlistname=?";
        SQLiteDatabase mWritableDataBase = this.getWritableDatabase();
        cursor = mWritableDataBase.rawQuery(query, new String[]{String.valueOf(pName)});
        if (cursor != null) if (cursor.moveToNext()) mRet = true;
        return mRet;
    }

    /**
     * Returns the new playlistid as text, for example "3" for the third playlist ever inserted,
     * since autoincrement ids are never reused. SQLiteDatabase.insert returns -1 on failure, which
     * comes back as "-1".
     */
    public String insertPlaylist(String playlistname, String image) {

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        contentValues.put(colPlaylistName, playlistname);
        contentValues.put(colPlaylistImage, image);

        return "" + sqLiteDatabase.insert(tablePlaylist, null, contentValues);
    }

    /**
     * Deletes every queue row and then closes the connection; the next getWritableDatabase call
     * reopens it. Because of AUTOINCREMENT, new queue IDs keep counting past the deleted ones.
     */
    public void clearQueue() {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.delete(tableAQ, null, null);
        sqLiteDatabase.close();
    }

    /**
     * Queues a song unless a row with the same songpath already exists. Returns false only when a
     * row was inserted, or when rawQuery gave no cursor. Returns true when the path was already
     * queued or was empty. The type argument is stored in off_online.
     */
    public boolean addToQueue(String id_mp3, String songname, String img, String songpath, String singer, String type, String songmid, String songtype) {
        boolean songexists = true;

        String query = "SELECT * FROM " + tableAQ + " WHERE songpath=?";
        SQLiteDatabase mWritableDataBase = this.getWritableDatabase();
        Cursor cursor = mWritableDataBase.rawQuery(query, new String[]{String.valueOf(songpath)});

        if (cursor != null) {
            if (cursor.getCount() <= 0) {
                // An empty path is never inserted but is still reported as already existing.
                if (!songpath.equals("")) {

                    songexists = false;

                    // The shared navPosition counter goes up by one only for a real insert, not
                    // for a duplicate path.
                    MusicHelper.navPosition = MusicHelper.navPosition + 1;

                    ContentValues contentValues = new ContentValues();

                    contentValues.put(colSongId, id_mp3);
                    contentValues.put(colSongMid, songmid);
                    contentValues.put(colSongName, songname);
                    contentValues.put(colImage, img);
                    contentValues.put("off_online", type);
                    contentValues.put(colSongPath, songpath);
                    contentValues.put(colSinger, singer);
                    contentValues.put(colSongType, songtype);

                    mWritableDataBase.insert(tableAQ, null, contentValues);
                }
            }
            cursor.close();
        } else {
            songexists = false;
        }
        return songexists;
    }

    /**
     * Inserts the region when no row has this regionid and returns false; returns true when the id
     * is already present, leaving the stored name unchanged.
     */
    public boolean registerRegion(String id, String name) {
        boolean region_exists = false;

        String selectQuery = "SELECT * FROM " + tableRegion + " WHERE " + colRegionId + "=?";

        SQLiteDatabase mDatabase = this.getWritableDatabase();
        cursor = mDatabase.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (cursor != null) {
            if (cursor.moveToNext()) {
                region_exists = true;
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put(colRegionId, id);
                contentValues.put(colRegionName, name);

                mDatabase.insert(tableRegion, null, contentValues);
            }
        } else {
            mDatabase.close();

        }
        return region_exists;
    }

    /**
     * Maps column 2 (regionid) to id and column 1 (regionname) to name by position, so reordering
     * REGION's columns would swap the values. An empty table yields an empty list.
     */
    public List<Data> getRegions() {
        String query = "SELECT * FROM " + tableRegion;
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        List<Data> regions = new ArrayList<>();

        // moveToNext on the fresh cursor lands on the first row, and the do-while then reads that
        // row and every following one.
        if (cursor != null && cursor.moveToNext()) {
            do {
                Data data = new Data();

                data.setId(cursor.getString(2));
                data.setName(cursor.getString(1));

                regions.add(data);

            } while (cursor.moveToNext());
        }

        return regions;
    }

    /**
     * Deletes all regions and closes the connection; registerRegion can then add them again with
     * the same ids.
     */
    public void clearRegions() {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.delete(tableRegion, null, null);
        sqLiteDatabase.close();
    }

    /**
     * Rows whose off_online is "0" are checked against the media store using songid with every "L"
     * removed; for example, "L42" is checked as "42". Found songs are returned. Missing ones are
     * deleted through removeFromQueue and left out. Rows with any other off_online value are
     * returned without a check.
     */
    public List<SongItem> getQueueSongs(Context context) {
        String query = "SELECT * FROM " + tableAQ;
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        List<SongItem> songs = new ArrayList<>();
        SongItem song;

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                do {

                    String songId = cursor.getString(cursor.getColumnIndex(colSongId));
                    String songType = cursor.getString(cursor.getColumnIndex("off_online"));

                    if (songType.equals("0")) {
                        if (MusicHelper.hasSongInMediaStore(context, songId.replace("L", ""))) {
                            song = new SongItem();
                            song.setId(cursor.getInt(cursor.getColumnIndex(aqCol)));
                            song.setSongId(cursor.getString(cursor.getColumnIndex(colSongId)));
                            song.setMid(cursor.getString(cursor.getColumnIndex(colSongMid)));
                            song.setArtist(cursor.getString(cursor.getColumnIndex(colSinger)));
                            song.setTitle(cursor.getString(cursor.getColumnIndex(colSongName)));
                            song.setLink(cursor.getString(cursor.getColumnIndex(colSongPath)));
                            song.setImage(cursor.getString(cursor.getColumnIndex(colImage)));
                            song.setOnOffline(cursor.getString(cursor.getColumnIndex("off_online")));
                            song.setType(cursor.getString(cursor.getColumnIndex(colSongType)));

                            songs.add(song);
                        } else {
                            // removeFromQueue deletes by songid, so every queue row holding this
                            // songid is removed, not only the current one.
                            removeFromQueue(songId);
                        }
                    } else {
                        song = new SongItem();
                        song.setId(cursor.getInt(cursor.getColumnIndex(aqCol)));
                        song.setSongId(cursor.getString(cursor.getColumnIndex(colSongId)));
                        song.setMid(cursor.getString(cursor.getColumnIndex(colSongMid)));
                        song.setArtist(cursor.getString(cursor.getColumnIndex(colSinger)));
                        song.setTitle(cursor.getString(cursor.getColumnIndex(colSongName)));
                        song.setLink(cursor.getString(cursor.getColumnIndex(colSongPath)));
                        song.setImage(cursor.getString(cursor.getColumnIndex(colImage)));
                        song.setOnOffline(cursor.getString(cursor.getColumnIndex("off_online")));
                        song.setType(cursor.getString(cursor.getColumnIndex(colSongType)));

                        songs.add(song);
                    }

                } while (cursor.moveToNext());

            }

        }
        if (cursor != null) cursor.close();
        return songs;
    }

    /**
     * Returns the ID of a queue row with an ID above maxDbID, or 0 when there is none. There is no
     * ORDER BY, so with IDs 3, 5 and 9 and maxDbID 4, both 5 and 9 match, and whichever row SQLite
     * returns first is used. Since autoincrement IDs start at 1, 0 is never a real ID.
     */
    public int getNextQueueId(int maxDbID) {
        String query = " SELECT " + aqCol + " FROM " + tableAQ + " WHERE " + aqCol + ">" + maxDbID;
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        if (cursor != null) {
            if (cursor.moveToFirst())
                return cursor.getInt(cursor.getColumnIndex(aqCol));
            else
                return 0;
        } else
            return 0;
    }

    /**
     * Works as an existence check: returns id when a queue row with that ID exists, otherwise 0.
     */
    public int getQueueId(int id) {
        String query = " SELECT " + aqCol + " FROM " + tableAQ + " WHERE " + aqCol + "=" + id;
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        if (cursor != null) {
            if (cursor.moveToFirst())
                return cursor.getInt(cursor.getColumnIndex(aqCol));
            else
                return 0;
        } else
            return 0;
    }

    /**
     * Returns every playlist, with its integer id turned into a string to match insertPlaylist's
     * return value and the text playlistid in ADD_TO_PLAYLIST.
     */
    public List<PlaylistItem> getPlaylists() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String query = "SELECT * FROM " + tablePlaylist;
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        List<PlaylistItem> list = new ArrayList<>();
        PlaylistItem playlist;

        Log.e("alertQueue_data", cursor.getCount() + "");


        if (cursor.getCount() > 0 && cursor != null) {
            if (cursor.moveToNext()) {
                do {
                    playlist = new PlaylistItem();

                    playlist.setName(cursor.getString(cursor.getColumnIndex(colPlaylistName)));
                    playlist.setImage(cursor.getString(cursor.getColumnIndex(colPlaylistImage)));
                    playlist.setId(cursor.getInt(cursor.getColumnIndex(colPlaylistId)) + "");

                    list.add(playlist);

                } while (cursor.moveToNext());
            }

        }
        return list;
    }

    /**
     * Adds a song to a playlist unless that playlist already holds a row with the same song path;
     * the same path may still appear in other playlists. Returns true only when the insert was
     * attempted. The os argument goes into on_offline.
     */
    public boolean addToPlaylist(String playlist_id, String sid, String os, String image, String spath, String singer, String sname, String smid, String stype) {
        boolean added = false;

        String selectQuery = "SELECT * FROM " + tableAddToPlaylist + " WHERE " + colPlaylistId + "=? and " + colSongPath + "=?";

        SQLiteDatabase mDatabase = this.getWritableDatabase();
        // Like playlistExists and registerRegion, this keeps its cursor in the shared field, so
        // each call replaces the cursor left by the previous one.
        cursor = mDatabase.rawQuery(selectQuery, new String[]{String.valueOf(playlist_id), String.valueOf(spath)});
        if (cursor != null) {

            if (cursor.getCount() <= 0) {

                ContentValues contentValues = new ContentValues();
                contentValues.put(colPlaylistId, playlist_id);
                contentValues.put(colSongId, sid);
                contentValues.put(colSongMid, smid);
                contentValues.put(colOnOffline, os);
                contentValues.put(colImage, image);
                contentValues.put(colSongPath, spath);
                contentValues.put(colSinger, singer);
                contentValues.put(colSongName, sname);
                contentValues.put(colSongType, stype);

                mDatabase.insert(tableAddToPlaylist, null, contentValues);
                added = true;
            }
        }
        return added;
    }

    /**
     * Builds SongDetails objects for one playlist using the same media store check as
     * getPlaylistItems: local rows ("0") whose song is gone are deleted from the playlist and
     * skipped.
     */
    public List<SongDetails> getPlaylistSongs(String pId, Context mContext) {
        String query = "SELECT * FROM " + tableAddToPlaylist + " WHERE " + colPlaylistId + "=?";
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(pId)});
        SongDetails song;
        List<SongDetails> songs = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
            do {
                String songId = cursor.getString(cursor.getColumnIndex(colSongId));
                String os = cursor.getString(cursor.getColumnIndex(colOnOffline));
                song = new SongDetails();

                if (os.equals("0")) {
                    if (MusicHelper.hasSongInMediaStore(mContext, songId.replace("L", ""))) {
                        song.setSinger(cursor.getString(cursor.getColumnIndex(colSinger)));
                        song.setImage(cursor.getString(cursor.getColumnIndex(colImage)));
                        song.setSongPath(cursor.getString(cursor.getColumnIndex(colSongPath)));
                        song.setSongName(cursor.getString(cursor.getColumnIndex(colSongName)));
                        song.setOnOffline(cursor.getString(cursor.getColumnIndex(colOnOffline)));
                        song.setSongId(cursor.getString(cursor.getColumnIndex(colSongId)));
                        song.setSongMid(cursor.getString(cursor.getColumnIndex(colSongMid)));
                        song.setSongType(cursor.getString(cursor.getColumnIndex(colSongType)));
                        songs.add(song);
                    } else {
                        // removeFromPlaylist matches both songid and playlistid, so only this
                        // playlist's copies of the song are removed.
                        removeFromPlaylist(songId, pId);
                    }

                } else {
                    song.setSinger(cursor.getString(cursor.getColumnIndex(colSinger)));
                    song.setImage(cursor.getString(cursor.getColumnIndex(colImage)));
                    song.setSongPath(cursor.getString(cursor.getColumnIndex(colSongPath)));
                    song.setSongName(cursor.getString(cursor.getColumnIndex(colSongName)));
                    song.setOnOffline(cursor.getString(cursor.getColumnIndex(colOnOffline)));
                    song.setSongId(cursor.getString(cursor.getColumnIndex(colSongId)));
                    song.setSongMid(cursor.getString(cursor.getColumnIndex(colSongMid)));
                    song.setSongType(cursor.getString(cursor.getColumnIndex(colSongType)));
                    songs.add(song);
                }
            }
            while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return songs;
    }

    /**
     * Counts every row stored for the playlist, including local songs that are no longer in the
     * media store, because only the readers remove those rows.
     */
    public long countPlaylistSongs(String pId) {
        String query = "SELECT COUNT(*) FROM " + tableAddToPlaylist + " where " + colPlaylistId + "=?";
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        return DatabaseUtils.longForQuery(sqLiteDatabase, query, new String[]{String.valueOf(pId)});
    }

    /**
     * Deletes all rows in this playlist that have the given songid.
     */
    public void removeFromPlaylist(String sId, String plId) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String query = "DELETE  FROM " + tableAddToPlaylist + " WHERE " + colSongId + "=? AND " + colPlaylistId + "=?";
        sqLiteDatabase.execSQL(query, new Object[]{String.valueOf(sId), String.valueOf(plId)});
    }

    /**
     * Deletes only the PLAYLIST row. The playlist's song rows in ADD_TO_PLAYLIST stay until
     * clearPlaylist is called with the same id.
     */
    public void deletePlaylist(String plId) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String query = "DELETE  FROM " + tablePlaylist + " WHERE " + colPlaylistId + "=?";
        sqLiteDatabase.execSQL(query, new Object[]{String.valueOf(plId)});
    }


    /**
     * Deletes every queue row with this songid, whatever its path.
     */
    public void removeFromQueue(String sId) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String query = "DELETE  FROM " + tableAQ + " WHERE " + colSongId + "=?";
        sqLiteDatabase.execSQL(query, new Object[]{String.valueOf(sId)});
    }


    /**
     * Empties one playlist's song list but keeps the playlist row itself.
     */
    public void clearPlaylist(String pId) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String query = "DELETE  FROM " + tableAddToPlaylist + " WHERE " + colPlaylistId + "=?";
        sqLiteDatabase.execSQL(query, new Object[]{String.valueOf(pId)});
    }

    /**
     * Counts every queue row without the media store check that getQueueSongs applies.
     */
    public long countQueue() {
        String query = "SELECT COUNT(*) FROM " + tableAQ;
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        return DatabaseUtils.longForQuery(sqLiteDatabase, query, null);
    }

    /**
     * Returns SongItem objects for one playlist with local rows checked as in getQueueSongs.
     * Unlike getQueueSongs, it does not set the row ID on each SongItem.
     */
    public List<SongItem> getPlaylistItems(String plId, Context context) {
        String query = "SELECT * FROM " + tableAddToPlaylist + " WHERE " + colPlaylistId + "=?";
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(plId)});
        List<SongItem> songs = new ArrayList<>();
        SongItem song;

        if (cursor.getCount() > 0 && cursor != null && cursor.moveToNext()) {

            do {
                String songId = cursor.getString(cursor.getColumnIndex(colSongId));
                String songType = cursor.getString(cursor.getColumnIndex(colOnOffline));

                song = new SongItem();

                if (songType.equals("0")) {
                    if (MusicHelper.hasSongInMediaStore(context, songId.replace("L", ""))) {
                        song.setImage(cursor.getString(cursor.getColumnIndex(colImage)));
                        song.setTitle(cursor.getString(cursor.getColumnIndex(colSongName)));
                        song.setArtist(cursor.getString(cursor.getColumnIndex(colSinger)));
                        song.setLink(cursor.getString(cursor.getColumnIndex(colSongPath)));
                        song.setSongId(cursor.getString(cursor.getColumnIndex(colSongId)));
                        song.setMid(cursor.getString(cursor.getColumnIndex(colSongMid)));
                        song.setType(cursor.getString(cursor.getColumnIndex(colSongType)));
                        song.setOnOffline(cursor.getString(cursor.getColumnIndex(colOnOffline)));
                        songs.add(song);
                    } else {
                        removeFromPlaylist(songId, plId);
                    }
                } else {
                    song.setImage(cursor.getString(cursor.getColumnIndex(colImage)));
                    song.setTitle(cursor.getString(cursor.getColumnIndex(colSongName)));
                    song.setArtist(cursor.getString(cursor.getColumnIndex(colSinger)));
                    song.setLink(cursor.getString(cursor.getColumnIndex(colSongPath)));
                    song.setSongId(cursor.getString(cursor.getColumnIndex(colSongId)));
                    song.setMid(cursor.getString(cursor.getColumnIndex(colSongMid)));
                    song.setType(cursor.getString(cursor.getColumnIndex(colSongType)));
                    song.setOnOffline(cursor.getString(cursor.getColumnIndex(colOnOffline)));
                    songs.add(song);
                }
            } while (cursor.moveToNext());

        }
        cursor.close();
        return songs;
    }

    /**
     * Counts playlists by fetching every row and taking the cursor's row count.
     */
    public int countPlaylists() {
        String query = "SELECT * FROM PLAYLIST";
        SQLiteDatabase mWritableDatabase = this.getWritableDatabase();
        Cursor cursor = mWritableDatabase.rawQuery(query, null);
        int count = 0;

        if (cursor != null) {
            count = cursor.getCount();
        }
        return count;
    }

    /**
     * Runs the given SQL text and returns a two-slot list. Slot 0 holds the result cursor, moved
     * to its first row, or null when there are no rows or an exception occurred. Slot 1 holds a
     * one-column "mesage" cursor containing "Success" or the exception message.
     */
    public ArrayList<Cursor> executeRawQuery(String QUERY) {

        SQLiteDatabase sqliteDb = this.getWritableDatabase();
        String[] columns = new String[]{"mesage"};

        ArrayList<Cursor> c_array = new ArrayList<Cursor>(2);
        MatrixCursor cursor2 = new MatrixCursor(columns);

        // Both slots are filled with null first, because ArrayList.set needs the index to exist
        // already; the initial capacity of 2 alone does not create any slots.
        c_array.add(null);
        c_array.add(null);


        try {
            Cursor c = sqliteDb.rawQuery(QUERY, null);

            String[] stringarray = {"Success"};
            cursor2.addRow(stringarray);
            // "Success" is recorded before the row count is checked, so a statement that returns
            // no rows reports success and leaves slot 0 null.
            c_array.set(1, cursor2);

            if (c != null && c.getCount() > 0) {
                c_array.set(0, c);
                c.moveToFirst();
            }


        } catch (SQLException sqlEx) {
            Log.d("printing exception", sqlEx.getMessage());

            //Create cursor with the error msg
            String[] stringarray = {"" + sqlEx.getMessage()};
            // Concatenating with "" turns a null exception message into the text "null", so the
            // message cursor always gets a row.
            cursor2.addRow(stringarray);
            c_array.set(1, cursor2);

        } catch (Exception ex) {
            Log.d("printing exception", ex.getMessage());
            String[] stringarray = {"" + ex.getMessage()};
            cursor2.addRow(stringarray);
            c_array.set(1, cursor2);
        }

        return c_array;
    }
}
