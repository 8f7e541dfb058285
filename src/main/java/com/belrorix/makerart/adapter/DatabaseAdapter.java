/*
 * Defines the catalog tables and reads them back as bean lists or plain counts. Constructing the
 * helper opens the database at once, so onCreate builds all eight tables on first use, before any
 * query runs. Readers use ORDER BY ID, which is insertion order, and the private helpers
 * getDirectories and getStrings walk a cursor column by column and close it when done.
 */
package com.belrorix.makerart.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belrorix.makerart.bean.ABCBeans;
import com.belrorix.makerart.bean.Directories;
import com.belrorix.makerart.bean.PhotoFrameBeans;
import com.belrorix.makerart.bean.StickerBeans;

import java.util.ArrayList;

/**
 * The local catalog database. DownloadService writes it through its own handle on the same file,
 * so the schema is created here as soon as an adapter exists.
 */
public class DatabaseAdapter extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "MakerArt.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade for files that already exist; onCreate
     * runs only when the file is new, so changes to the statements below reach new installs only.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseAdapter(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // This is called only for its side effect of running onCreate now on a new file; the
        // helper keeps the returned handle open for later calls.
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ThreeDFrames(ID INTEGER PRIMARY KEY AUTOINCREMENT, DirName TEXT, ZipName TEXT, Smallpreview TEXT)");
        db.execSQL("CREATE TABLE TwoDFrames(ID INTEGER PRIMARY KEY AUTOINCREMENT, DirName TEXT, ZipName TEXT, Smallpreview TEXT)");
        // PhotoFrames lists ZipName after Smallpreview, unlike the two frame tables above, but the
        // readers select columns by name, so the order does not matter to them.
        db.execSQL("CREATE TABLE PhotoFrames(ID INTEGER PRIMARY KEY AUTOINCREMENT, DirName TEXT, Smallpreview TEXT, ZipName TEXT)");
        db.execSQL("CREATE TABLE Sticker(ID INTEGER PRIMARY KEY AUTOINCREMENT, CategoryName TEXT, Images TEXT)");
        db.execSQL("CREATE TABLE ABCs(ID INTEGER PRIMARY KEY AUTOINCREMENT, ABCCategoryName TEXT, ABC TEXT)");
        db.execSQL("CREATE TABLE Backgrounds(ID INTEGER PRIMARY KEY AUTOINCREMENT, CategoryName TEXT, ImageName TEXT)");
        // These two tables have no key, so repeated inserts of one AMID or TTID add duplicate
        // rows.
        db.execSQL("CREATE TABLE AppMaster(AMID INTEGER, DAID TEXT, PackageName TEXT, AppName TEXT, IconPath TEXT, FullScreenPath TEXT, Category TEXT, Status TEXT)");
        db.execSQL("CREATE TABLE TodayTrandingMaster(TTID INTEGER, AMID INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<Directories> getAll3DData() {
        return getDirectories("SELECT DirName, ZipName, Smallpreview FROM ThreeDFrames ORDER BY ID");
    }

    public ArrayList<Directories> getAll2DData() {
        return getDirectories("SELECT DirName, ZipName, Smallpreview FROM TwoDFrames ORDER BY ID");
    }

    private ArrayList<Directories> getDirectories(String query) {
        ArrayList<Directories> list = new ArrayList<Directories>();
        Cursor cursor = getReadableDatabase().rawQuery(query, null);
        // Columns are read by position, so indexes 0, 1 and 2 must follow the SELECT list of the
        // query passed in.
        while (cursor.moveToNext()) {
            Directories directories = new Directories();
            directories.setDirName(cursor.getString(0));
            directories.setZipName(cursor.getString(1));
            directories.setSmallpreview(cursor.getString(2));
            list.add(directories);
        }
        cursor.close();
        return list;
    }

    public ArrayList<PhotoFrameBeans> getAllPhotoFrameData() {
        ArrayList<PhotoFrameBeans> list = new ArrayList<PhotoFrameBeans>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT DirName, ZipName, Smallpreview FROM PhotoFrames ORDER BY ID", null);
        while (cursor.moveToNext()) {
            PhotoFrameBeans photoFrameBeans = new PhotoFrameBeans();
            photoFrameBeans.setDirName(cursor.getString(0));
            photoFrameBeans.setZipName(cursor.getString(1));
            photoFrameBeans.setSmallpreview(cursor.getString(2));
            list.add(photoFrameBeans);
        }
        cursor.close();
        return list;
    }

    public int getNoOfRecord(String tableName) {
        // tableName is put into the SQL text, so it must be one of the table names from onCreate.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), tableName);
    }

    public void DeleteAllRecord(String tableName) {
        // A null where clause deletes every row; with AUTOINCREMENT the ID counter is not reset,
        // so later rows keep getting higher IDs and ORDER BY ID stays in insertion order.
        getWritableDatabase().delete(tableName, null, null);
    }

    public int getNoOfRecordByCategory(String tableName, String categoryName) {
        // This filters on a CategoryName column, which only Sticker and Backgrounds have; any
        // other table makes SQLite report that no such column exists.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), tableName, "CategoryName = ?", new String[]{categoryName});
    }

    public void DeleteAllRecordByCategory(String tableName, String categoryName) {
        getWritableDatabase().delete(tableName, "CategoryName = ?", new String[]{categoryName});
    }

    /**
     * Rows of this sticker category, read through the caller's open handle.
     */
    public int CheckStickersRecord(String categoryName, SQLiteDatabase db) {
        // Counts through the db the caller passes instead of this helper's own, so a caller that
        // holds its own handle can check without using this one.
        return (int) DatabaseUtils.queryNumEntries(db, "Sticker", "CategoryName = ?", new String[]{categoryName});
    }

    public int CheckABCsRecord(String categoryName, SQLiteDatabase db) {
        return (int) DatabaseUtils.queryNumEntries(db, "ABCs", "ABCCategoryName = ?", new String[]{categoryName});
    }

    public ArrayList<String> getStickerCategories() {
        // Each category appears once, ordered by its first row: rows with IDs 1 Love, 2 Fun and 3
        // Love give Love, Fun.
        return getStrings("SELECT CategoryName FROM Sticker GROUP BY CategoryName ORDER BY MIN(ID)", null);
    }

    public ArrayList<StickerBeans> getStickersByCategory(String categoryName) {
        ArrayList<StickerBeans> list = new ArrayList<StickerBeans>();
        for (String image : getStrings("SELECT Images FROM Sticker WHERE CategoryName = ? ORDER BY ID", new String[]{categoryName})) {
            StickerBeans stickerBeans = new StickerBeans();
            // The category name goes into setSticker and the stored image string into setImages,
            // and an unknown category gives an empty list.
            stickerBeans.setSticker(categoryName);
            stickerBeans.setImages(image);
            list.add(stickerBeans);
        }
        return list;
    }

    public ArrayList<String> getABCsCategories() {
        return getStrings("SELECT ABCCategoryName FROM ABCs GROUP BY ABCCategoryName ORDER BY MIN(ID)", null);
    }

    public ArrayList<ABCBeans> getABCsByCategory(String categoryName) {
        ArrayList<ABCBeans> list = new ArrayList<ABCBeans>();
        for (String abc : getStrings("SELECT ABC FROM ABCs WHERE ABCCategoryName = ? ORDER BY ID", new String[]{categoryName})) {
            ABCBeans abcBeans = new ABCBeans();
            abcBeans.setCategoryName(categoryName);
            abcBeans.setABCs(abc);
            list.add(abcBeans);
        }
        return list;
    }

    /**
     * Package name of the first app in TodayTrandingMaster, or null when none is stored.
     */
    public String getTodayTrandingPackageName() {
        ArrayList<String> list = getStrings("SELECT a.PackageName FROM TodayTrandingMaster t JOIN AppMaster a ON a.AMID = t.AMID ORDER BY t.TTID LIMIT 1", null);
        // The inner join drops trending rows whose AMID has no AppMaster row; the lowest TTID
        // wins, and a stored null PackageName also comes back as null.
        return list.isEmpty() ? null : list.get(0);
    }

    private ArrayList<String> getStrings(String query, String[] args) {
        ArrayList<String> list = new ArrayList<String>();
        // args is null for queries without placeholders, and in the other queries each ? is bound
        // from args in order.
        Cursor cursor = getReadableDatabase().rawQuery(query, args);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }
}
