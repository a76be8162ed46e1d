/*
 * Backs the "media" content authority with an in-memory SQLite table of video rows, so the app's
 * video queries read whatever a test registered. install must run before add or any query, since
 * it creates the database and registers the provider. add writes a real file under external
 * storage and inserts its row. query hands the caller's projection, selection and sort order
 * straight to SQLite, and every write made through the provider is ignored.
 */
package org.soldenex.subtitles;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;

/**
 * The host's MediaStore: a provider for the "media" authority holding the videos a test makes,
 * each a file of zero bytes (the stand-in catalog lists the hashes of such files).
 */
public class Videos extends ContentProvider {
    /**
     * Static, so that add, called from tests, and the provider instance Robolectric creates share
     * one table; each install replaces it, dropping earlier rows.
     */
    private static SQLiteDatabase db;

    public static void install() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, duration INTEGER, date_added INTEGER, _size INTEGER)");
        Robolectric.setupContentProvider(Videos.class, "media");
    }

    /** Makes a video file of size zero bytes and lists it; returns its path. */
    public static String add(String title, int size, long durationMs, long dateAddedSec) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/" + title + ".mp4");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds size zero bytes, so two videos of the same size have identical
            // content.
            out.write(new byte[size]);
        }
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        v.put("title", title);
        v.put("duration", durationMs);
        v.put("date_added", dateAddedSec);
        v.put("_size", size);
        db.insert("video", null, v);
        return file.getPath();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // No grouping or having; a null sortOrder leaves the order to SQLite.
        return db.query("video", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
