/*
 * Keeps download state in a SQLite database named Favourit, version 1, with a favourites table and
 * a download_details table. Each download row is reached by its image_url: rows are inserted at
 * zero progress, their pause status and progress labels are updated, and they are read back or
 * deleted, each by matching that column. getInstance hands out one shared helper. The constructor
 * is public as well, and DownloadSettings builds its own helper with it.
 */
package com.torvonor.app.setting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.torvonor.app.setting.adapter.DownloadItem;

import java.util.ArrayList;

public class DownloadDatabase extends SQLiteOpenHelper {
    private static DownloadDatabase instance;




    /**
     * Builds the helper on the first call and returns that same object afterwards; synchronized,
     * so two threads calling at once cannot each build one.
     */
    public static synchronized DownloadDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDatabase(context);
        }
        return instance;
    }

    public DownloadDatabase(Context context) {
        // Raising the version number makes SQLiteOpenHelper call onUpgrade the next time the
        // database opens.
        super(context, "Favourit", null,1);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Favourit_List(Id INTEGER PRIMARY KEY AUTOINCREMENT, P_Id TEXT)");
        // Progress, percentage and thread flags are all text columns, so values such as "0" and
        // "false" are stored as strings.
        db.execSQL("CREATE TABLE download_details (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "image_url VARCHAR(255), file_name VARCHAR(255) , downloaded_bytes VARCHAR(255),"
                + "precentage VARCHAR(255) ,"
                +"key_id VARCHAR(255) ,"
                +"in_thread VARCHAR(255) ,"
                +"pause_status VARCHAR(255));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all favourites and download rows, then rebuilds both tables empty.
        db.execSQL("DROP TABLE IF EXISTS Favourit_List");
        db.execSQL("DROP TABLE IF EXISTS download_details");
        onCreate(db);
    }


    /**
     * Starts a row at zero progress: "0 KB/0 KB", "0" percent, in_thread "false". Returns the new
     * row id, or -1 if the insert fails. DownloadSettings passes the file suffix as key.
     */
    public long insertDownload(String url,String key,String file_name,String pause_status) {
        Log.d("db insert....","db insert...");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("image_url", url);
        values.put("key_id", key);
        values.put("pause_status", pause_status);
        values.put("downloaded_bytes", "0 KB/0 KB");
        values.put("precentage", "0");
        values.put("file_name", file_name);
        values.put("in_thread", "false");
        long id = db.insert("download_details", null, values);

        return id;
    }

    /**
     * Changes every row whose image_url equals url and returns how many changed; 0 means no
     * download has that URL.
     */
    public int updatePauseStatus(String url,String status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pause_status", status);

        return db.update("download_details", values,"image_url = ?", new String[] { String.valueOf(url) });
    }

    /**
     * Both labels are stored exactly as given, so the caller must format them.
     */
    public int updateProgress(String url,String downloadedByteLabel,String percentLabel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("downloaded_bytes", downloadedByteLabel);
        values.put("precentage", percentLabel);

        return db.update("download_details", values,"image_url = ?", new String[] { String.valueOf(url) });
    }


    /**
     * The caller must close the returned cursor; a count of 0 means no download row for that URL.
     */
    public Cursor getByImageUrl(String url){

        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String[] sqlSelect = {"id","pause_status","downloaded_bytes","precentage","file_name","image_url","key_id","in_thread"};

        String sqlTables = "download_details";

        qb.setTables(sqlTables);
        Cursor c = db.query("download_details", sqlSelect, "image_url=?",
                new String[] { url }, null, null, null);

        return c;


    }

    /**
     * Matches rows on file_name.
     */
    public Cursor getByFileName(String fileName){

        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String[] sqlSelect = {"file_name"};

        String sqlTables = "download_details";

        qb.setTables(sqlTables);
        // Only file_name is selected, so the cursor serves as an existence or count check.
        Cursor c = db.query("download_details", sqlSelect, "file_name=?",
                new String[] { fileName }, null, null, null);

        return c;


    }

    /**
     * Returns rows in query order, and an empty table gives an empty list. Each field is filled
     * from the column named beside its setter; for example, setUrl receives image_url.
     */
    public ArrayList<DownloadItem> getAllDownloads() {

        ArrayList<DownloadItem> downloads = new ArrayList<DownloadItem>();

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + "download_details";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                DownloadItem dwnd = new DownloadItem();

                // precentage, downloaded_bytes and in_thread are not read into the item.
                dwnd.setIndex(cursor.getInt(cursor
                        .getColumnIndex("id")));

                dwnd.setUrl(cursor.getString(cursor
                        .getColumnIndex("image_url")));
                dwnd.setKeyId(cursor.getString(cursor
                        .getColumnIndex("key_id")));

                dwnd.setPauseStatus(cursor.getString(cursor
                        .getColumnIndex("pause_status")));


                dwnd.setFileName(cursor.getString(cursor
                        .getColumnIndex("file_name")));


                downloads.add(dwnd);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return downloads;

    }

    public void deleteDownload(String url) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Removes every row with that URL and reports no count, so the caller cannot tell whether
        // anything was deleted.
        db.delete("download_details", "image_url = ?", new String[] { String.valueOf(url) });

    }

}
