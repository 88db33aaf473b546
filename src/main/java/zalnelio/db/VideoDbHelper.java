/*
 * Keeps three SQLite tables, all keyed by a text videoid: video_status holds likes, views and a
 * liked flag, video_history holds visited videos, and video_download holds downloaded ones. The
 * status and history save methods first look the video up through the matching query method, then
 * update the found row or insert a new one. Downloads are deleted and inserted again instead.
 * Readers fetch columns by position, so the column order in the CREATE statements must stay in
 * step with getVideoLike and the two list readers.
 */
package zalnelio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import zalnelio.model.VideoHistoryItem;
import zalnelio.model.VideoStatusItem;

public class VideoDbHelper extends SQLiteOpenHelper {

    public VideoDbHelper(Context context) {
        // Opens the database file "videostatus" at schema version 1; a higher version passed here
        // makes SQLite call onUpgrade.
        super(context, "videostatus", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createVideoStatusTable(db);
        createVideoHistoryTable(db);
        createVideoDownloadTable(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the table videoinfo is dropped; onCreate then uses CREATE TABLE IF NOT EXISTS, so
        // the three existing tables keep their rows.
        db.execSQL("DROP TABLE IF EXISTS videoinfo");
        onCreate(db);
    }

    public void createVideoStatusTable(SQLiteDatabase db) {
        // Column positions matter: id is 0, videoid 1, title 2, categoty 3, subcategoty 4, strlike
        // 5, strview 6, and videolike 7, the index getVideoLike reads.
        db.execSQL("CREATE TABLE IF NOT EXISTS video_status(id INTEGER PRIMARY KEY,videoid TEXT,title TEXT,categoty TEXT,subcategoty TEXT,strlike TEXT,strview TEXT,videolike TEXT)");
    }
    public void createVideoHistoryTable(SQLiteDatabase db) {
        // Positions 1 to 4 (videoid, title, categoty, subcategoty) are read by getVideoHistory in
        // the order VideoHistoryItem's constructor takes them.
        db.execSQL("CREATE TABLE IF NOT EXISTS video_history(id INTEGER PRIMARY KEY,videoid TEXT,title TEXT,categoty TEXT,subcategoty TEXT)");
    }
    public void createVideoDownloadTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS video_download(id INTEGER PRIMARY KEY,videoid TEXT,title TEXT,categoty TEXT,subcategoty TEXT)");
    }


    /**
     * strId must parse as an int, because Integer.valueOf throws NumberFormatException on text
     * such as "abc".
     */
    public void saveVideoStatus(VideoStatusItem videoStatusItem) {

        Cursor info = queryVideoStatus(Integer.valueOf(videoStatusItem.strId));
        SQLiteDatabase sqliteDatabase = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("videoid", videoStatusItem.strId);
        cv.put("title", videoStatusItem.strTitle);
        cv.put("categoty", videoStatusItem.strCat);
        cv.put("subcategoty", videoStatusItem.strSubCat);
        cv.put("strlike", videoStatusItem.strLike);
        cv.put("strview", videoStatusItem.strView);
        // The int videoCheck goes into a TEXT column, so 1 is stored as "1"; getVideoLike parses
        // it back into an int.
        cv.put("videolike", videoStatusItem.videoCheck);

        // A row already stored for this videoid is overwritten in place, so its id stays the same;
        // otherwise a new row gets the next id.
        if (info != null &&info.getCount()!=0) {
            sqliteDatabase.update("video_status", cv, "videoid = " + videoStatusItem.strId, null);
        } else {
            sqliteDatabase.insert("video_status", null, cv);
        }
        info.close();
        sqliteDatabase.close();
    }

    public Cursor queryVideoStatus(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The int is put back in quotes to compare against the TEXT column, so 42 becomes
        // videoid='42'.
        Cursor cursor = db.rawQuery("SELECT * FROM video_status WHERE videoid='" + id + "'", null);
        // Moves to the first row so callers can read it at once; on an empty result moveToFirst
        // returns false and getCount is 0.
        if (cursor != null)
            cursor.moveToFirst();
        return cursor;
    }
    /**
     * Returns the stored videolike value, or 0 when the video has no status row.
     */
    public int getVideoLike(String videoId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM video_status WHERE videoid=?", new String[]{String.valueOf(videoId)});
        int result = 0;
        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            result = Integer.valueOf(cursor.getString(7));
        }
        cursor.close();
        return result;
    }

    /**
     * Works like saveVideoStatus but without likes and views; a revisited video keeps its old id,
     * so it does not move in the id-ordered history.
     */
    public void saveVideoHistory(VideoHistoryItem videoHistoryItem) {

        Cursor info = queryVideoHistory(Integer.valueOf(videoHistoryItem.strId));
        SQLiteDatabase sqliteDatabase = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("videoid", videoHistoryItem.strId);
        cv.put("title", videoHistoryItem.strTitle);
        cv.put("categoty", videoHistoryItem.strCat);
        cv.put("subcategoty", videoHistoryItem.strSubCat);

        if (info.getCount() == 0) {
            sqliteDatabase.insert("video_history", null, cv);
        } else {
            sqliteDatabase.update("video_history", cv, "videoid = " + videoHistoryItem.strId, null);
        }
        info.close();
        sqliteDatabase.close();
    }

    public void saveVideoDownload(VideoHistoryItem videoHistoryItem) {

        SQLiteDatabase sqliteDatabase = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("videoid", videoHistoryItem.strId);
        cv.put("title", videoHistoryItem.strTitle);
        cv.put("categoty", videoHistoryItem.strCat);
        cv.put("subcategoty", videoHistoryItem.strSubCat);
        // Deleting before inserting gives a download saved again a new, higher id, which puts it
        // first in getVideoDownloads.
        sqliteDatabase.delete("video_download","videoid=?",new String[]{String.valueOf(videoHistoryItem.strId)});
        sqliteDatabase.insert("video_download", null, cv);


        sqliteDatabase.close();
    }

    public Cursor queryVideoHistory(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM video_history WHERE videoid='" + id + "'", null);
        if (cursor != null)
            cursor.moveToFirst();
        return cursor;
    }

    public ArrayList<VideoHistoryItem> getVideoDownloads(){
        SQLiteDatabase db = getWritableDatabase();

        ArrayList<VideoHistoryItem> lstRowData = new ArrayList<>();
        // Orders by id DESC so the newest row comes first; an empty table yields an empty list.
        Cursor cursor = db.rawQuery( "SELECT  * FROM " + "video_download" +" ORDER BY id DESC ", null);

        if (cursor .moveToFirst()) {
            do {
                lstRowData.add(new VideoHistoryItem(cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4)));

            } while (cursor.moveToNext());
        }
        cursor.close();

        return lstRowData;
    }

    public ArrayList<VideoHistoryItem> getVideoHistory(){
        SQLiteDatabase db = getWritableDatabase();

        ArrayList<VideoHistoryItem> lstRowData = new ArrayList<>();
        // Same mapping as getVideoDownloads; columns 1 to 4 fill id, title, category and
        // subcategory.
        Cursor cursor = db.rawQuery( "SELECT  * FROM " + "video_history" +" ORDER BY id DESC ", null);

        if (cursor .moveToFirst()) {
            do {
                lstRowData.add(new VideoHistoryItem(cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4)));

            } while (cursor.moveToNext());
        }
        cursor.close();

        return lstRowData;
    }


}
