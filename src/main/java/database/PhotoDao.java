/*
 * Records in a one-table SQLite database which photo paths carry an error flag, so the photo lists
 * can skip them. getInstance lazily builds a single shared helper on the application context.
 * update writes one row per path and replaces any earlier row. getErrorPaths reads back every path
 * whose flag is nonzero.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lb.library.AppContextHolder;
import com.prisario.photoeditor.entity.Photo;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers the photos found to be broken (a missing or unreadable file), so that the photo lists
 * leave them out. Keyed by the photo's file path.
 */
public class PhotoDao extends SQLiteOpenHelper {

    private static final String DB_NAME = "photo.db";
    private static final String TABLE = "photo";
    private static final String COLUMN_DATA = "data";
    private static final String COLUMN_IS_ERROR = "is_error";

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed helper.
     */
    private static volatile PhotoDao instance;

    private PhotoDao(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static PhotoDao getInstance() {
        if (instance == null) {
            synchronized (PhotoDao.class) {
                if (instance == null) {
                    instance = new PhotoDao(AppContextHolder.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The path is the primary key, so each photo has at most one row.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_DATA + " TEXT PRIMARY KEY, "
                + COLUMN_IS_ERROR + " INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the photo's error state.
     */
    public void update(Photo photo) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_DATA, photo.getData());
        values.put(COLUMN_IS_ERROR, photo.getIsError());
        // CONFLICT_REPLACE overwrites an existing row for the same path, so storing a photo again
        // with is_error 0 removes it from getErrorPaths.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The paths of the photos marked as broken.
     */
    public Set<String> getErrorPaths() {
        Set<String> paths = new HashSet<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_DATA},
                COLUMN_IS_ERROR + " <> 0", null, null, null, null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }
}
