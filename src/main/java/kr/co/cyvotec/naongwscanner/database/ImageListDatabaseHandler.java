/*
 * Keeps scan records in an SQLite file under ConstStore.download_root, mapping each row to a
 * ScanImageListItem and its two ImageFileInfo objects. openDB must run before any other call,
 * because every query uses mDatabase; closeDB releases it afterwards. Inserts and updates write
 * the same ten columns from an item. Reads go through setCursorToScanImageListItem, which picks
 * columns by position, so the column order in the table definition and in the query must stay
 * aligned. Only the original file's path is stored, while the saved file's name, path and
 * thumbnail path are all kept.
 */
package kr.co.cyvotec.naongwscanner.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.cyvotec.naongwscanner.datastore.ConstStore;

public class ImageListDatabaseHandler {
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "scanImageLists.sql";

    private static final String TABLE_SCAN_IMAGE_LISTS = "scanImageLists";
    private static final String KEY_ID 						= "id";
    private static final String KEY_TITLE 					= "title";
    private static final String KEY_MESSAGE 				= "message";
    private static final String KEY_TYPE 					= "type";
    private static final String KEY_CREATE_DATATIME 		= "create_datetime";
    private static final String KEY_UPDATE_DATATIME		= "update_datetime";
    private static final String KEY_UPLOAD_DATATIME		= "upload_datetime";
    private static final String KEY_ORG_FILE_PATH			= "org_file_path";
    private static final String KEY_SAVE_FILE_NAME			= "save_file_name";
    private static final String KEY_SAVE_FILE_PATH			= "save_file_path";
    private static final String KEY_SAVE_THUMBNAIL_PATH	= "save_thumbnail_path";
    private static final String KEY_DUMMY					= "dummy";

    /**
     * The order here fixes the cursor indexes 0 to 11 that SELECT * returns. Because id is INTEGER
     * PRIMARY KEY, SQLite assigns it on insert when no value is given.
     */
    String CREATE_SCANIMAGELIST_TABLE = "CREATE TABLE " + TABLE_SCAN_IMAGE_LISTS + "("
            + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_TITLE + " TEXT,"
            + KEY_MESSAGE + " TEXT,"
            + KEY_TYPE + " INTEGER,"
            + KEY_CREATE_DATATIME + " TEXT,"
            + KEY_UPDATE_DATATIME + " TEXT,"
            + KEY_UPLOAD_DATATIME + " TEXT,"
            + KEY_ORG_FILE_PATH + " TEXT,"
            + KEY_SAVE_FILE_NAME + " TEXT,"
            + KEY_SAVE_FILE_PATH + " TEXT,"
            + KEY_SAVE_THUMBNAIL_PATH + " TEXT,"
            + KEY_DUMMY + " TEXT"
            + ")";

    Context mContext 				= null;
    SQLiteDatabase mDatabase		= null;

    public ImageListDatabaseHandler(Context context) {
        this.mContext = context;
    }

    /**
     * Runs only from openDB when the file does not yet exist, because CREATE TABLE without IF NOT
     * EXISTS throws if the table is already present.
     */
    public void createDB(String filename) {
        mDatabase = SQLiteDatabase.openOrCreateDatabase(filename, null);
        mDatabase.execSQL(CREATE_SCANIMAGELIST_TABLE);
    }

    /**
     * Creates the root directory if it is missing, then opens the database file.
     */
    public void openDB( ) {
        File dir = new File(ConstStore.download_root);
        if(!dir.exists())
            dir.mkdir();

        String filename = ConstStore.download_root + "/" + DATABASE_NAME;
        File file = new File(filename);
        // An existing file is opened read-write and assumed to already hold the table. Only a
        // missing file goes through createDB.
        if( file.exists() ) {
            mDatabase = SQLiteDatabase.openDatabase(filename, null, SQLiteDatabase.OPEN_READWRITE);
        } else {
            createDB(filename);
        }
    }

    /**
     * Does nothing if openDB has never run and mDatabase is still null.
     */
    public synchronized void closeDB() {
        if( mDatabase!= null)
            mDatabase.close();
    }

    /**
     * The id is not put, so SQLite assigns a new key. insert returns that row id, or -1 on
     * failure. The item's own id is not updated, so callers must use the return value.
     */
    public long addScanImage(ScanImageListItem data) {
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, data.getTitle());
        values.put(KEY_MESSAGE, data.getMessage());
        values.put(KEY_TYPE, data.getType());
        values.put(KEY_CREATE_DATATIME, data.getCreateDateTime());
        values.put(KEY_UPDATE_DATATIME, data.getUpdateDateTime());
        values.put(KEY_UPLOAD_DATATIME, data.getUploadDateTime());
        values.put(KEY_ORG_FILE_PATH, data.getOrgFileInfo().getPath());
        values.put(KEY_SAVE_FILE_NAME, data.getSaveFileInfo().getName());
        values.put(KEY_SAVE_FILE_PATH, data.getSaveFileInfo().getPath());
        values.put(KEY_SAVE_THUMBNAIL_PATH, data.getSaveFileInfo().getThumnailPath());

        // Inserting Row
        Log.d("addScanImage", "" + data.getTitle());
        return mDatabase.insert(TABLE_SCAN_IMAGE_LISTS, null, values);
    }

    /**
     * Reads columns by position, so it works for the explicit 11-column query in getScanImage and
     * for SELECT *, where the trailing dummy column at index 11 is ignored. New ImageFileInfo
     * objects replace the item's existing ones. Fields with no column, such as size and exist,
     * keep their defaults.
     */
    public void setCursorToScanImageListItem(ScanImageListItem dataItem, Cursor cursor) {
        ImageFileInfo orgFileInfo = new ImageFileInfo();
        ImageFileInfo saveFileInfo = new ImageFileInfo();

        dataItem.setId(cursor.getInt(0));
        dataItem.setTitle(cursor.getString(1));
        dataItem.setMessage(cursor.getString(2));
        dataItem.setType(cursor.getInt(3));
        dataItem.setCreateDateTime(cursor.getString(4));
        dataItem.setUpdateDateTime(cursor.getString(5));
        dataItem.setUploadDateTime(cursor.getString(6));
        orgFileInfo.setPath(cursor.getString(7));
        saveFileInfo.setName(cursor.getString(8));
        saveFileInfo.setPath(cursor.getString(9));
        saveFileInfo.setThumnailPath(cursor.getString(10));

        dataItem.setOrgFileInfo(orgFileInfo);
        dataItem.setSaveFileInfo(saveFileInfo);
    }

    public ScanImageListItem getScanImage(int id) {
        // The column list follows the table order so the positions match
        // setCursorToScanImageListItem. The id is bound as an argument.
        Cursor cursor = mDatabase.query(TABLE_SCAN_IMAGE_LISTS, new String[] { KEY_ID,
                        KEY_TITLE, KEY_MESSAGE, KEY_TYPE, KEY_CREATE_DATATIME,
                        KEY_UPDATE_DATATIME, KEY_UPLOAD_DATATIME, KEY_ORG_FILE_PATH, KEY_SAVE_FILE_NAME,
                        KEY_SAVE_FILE_PATH, KEY_SAVE_THUMBNAIL_PATH}, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        // No row has that id: null, not an item read from an empty cursor.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        ScanImageListItem dataItem = new ScanImageListItem();
        setCursorToScanImageListItem(dataItem, cursor);
        cursor.close();
        return dataItem;
    }

    /**
     * Matches titles anywhere in the text. For example, "abc" becomes the bound pattern "%abc%",
     * and an empty string gives "%%", which matches every non-null title. Results come newest id
     * first; no match gives an empty list.
     */
    public List<ScanImageListItem> getScanImageSearch(String title) {
        List<ScanImageListItem> dataList = new ArrayList<ScanImageListItem>();
        String selectQuery = "SELECT  * FROM " + TABLE_SCAN_IMAGE_LISTS + " where " + KEY_TITLE +  " like ?" + " order by id desc";
        Cursor cursor = mDatabase.rawQuery(selectQuery, new String[] { "%" + title + "%" });

        if (cursor.moveToFirst()) {
            do {
                ScanImageListItem dataItem = new ScanImageListItem();
                setCursorToScanImageListItem(dataItem, cursor);
                Log.d("getScanImageSearch", "" + dataItem.getTitle());
                dataList.add(dataItem);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return dataList;
    }

    public List<ScanImageListItem> getAllScanImages() {
        List<ScanImageListItem> dataList = new ArrayList<ScanImageListItem>();
        // Newest rows come first by descending id. An empty table gives an empty list.
        String selectQuery = "SELECT  * FROM " + TABLE_SCAN_IMAGE_LISTS + " ORDER BY id desc";
        Cursor cursor = mDatabase.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                ScanImageListItem dataItem = new ScanImageListItem();
                setCursorToScanImageListItem(dataItem, cursor);
                Log.d("getAllScanImages", "" + dataItem.getTitle());
                dataList.add(dataItem);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return dataList;
    }

    /**
     * Overwrites all ten data columns of the row whose id equals data.getId(). It returns the
     * number of rows changed, which is 0 when no row has that id.
     */
    public int updateScanImage(ScanImageListItem data) {
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, data.getTitle());
        values.put(KEY_MESSAGE, data.getMessage());
        values.put(KEY_TYPE, data.getType());
        values.put(KEY_CREATE_DATATIME, data.getCreateDateTime());
        values.put(KEY_UPDATE_DATATIME, data.getUpdateDateTime());
        values.put(KEY_UPLOAD_DATATIME, data.getUploadDateTime());
        values.put(KEY_ORG_FILE_PATH, data.getOrgFileInfo().getPath());
        values.put(KEY_SAVE_FILE_NAME, data.getSaveFileInfo().getName());
        values.put(KEY_SAVE_FILE_PATH, data.getSaveFileInfo().getPath());
        values.put(KEY_SAVE_THUMBNAIL_PATH, data.getSaveFileInfo().getThumnailPath());

        // updating row
        return mDatabase.update(TABLE_SCAN_IMAGE_LISTS, values, KEY_ID + " = ?",
                new String[] { String.valueOf(data.getId()) });
    }

    /**
     * Matches only by id, so the other fields of data are ignored. If no row has that id, nothing
     * changes.
     */
    public void deleteScanImage(ScanImageListItem data) {
        mDatabase.delete(TABLE_SCAN_IMAGE_LISTS, KEY_ID + " = ?",
                new String[] { String.valueOf(data.getId()) });
    }

    /**
     * Counts by fetching every row and reading the cursor's row count. Any exception is printed
     * and the count stays 0.
     */
    public int getScanImageCount() {
        int result = 0;

        try {
            String countQuery = "SELECT  * FROM " + TABLE_SCAN_IMAGE_LISTS;
            Cursor cursor = mDatabase.rawQuery(countQuery, null);
            result = cursor.getCount();
            cursor.close();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
