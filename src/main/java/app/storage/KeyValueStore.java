package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One SQLite table mapping each id to at most one non-null value.
 */
public class KeyValueStore extends SQLiteOpenHelper {
    static int DB_VERSION = 1;
    static String DB_NAME = "kvstore.db";
    static String TABLE_NAME = "kvs";

    public KeyValueStore(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Deletes every row but keeps the table and its schema.
     */
    public void clear() {
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    /**
     * A null result always means the id is absent, because the value column is NOT NULL.
     */
    public String getValue(String id) {
        SQLiteDatabase db = this.getReadableDatabase();

        String[] projection = {
                "value"
        };

        String selection = "id = ?";
        String[] selectionArgs = {id};

        try (Cursor cursor = db.query(TABLE_NAME, projection, selection, selectionArgs, null, null, null)) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow("value");
                return cursor.getString(columnIndex);
            }
        }

        return null;
    }

    /**
     * Index counts positions in id-sorted order. With keys "b", "a", "c", index 0 gives "a". A
     * negative or too-large index returns null. Each call runs a full query.
     */
    public String getKeyAt(int index) {
        SQLiteDatabase db = this.getReadableDatabase();

        String[] projection = { "id" };

        String sortOrder = "id";

        try (Cursor cursor = db.query(TABLE_NAME, projection, null, null, null, null, sortOrder)) {

            if (cursor.moveToPosition(index)) {
                int columnIndex = cursor.getColumnIndexOrThrow("id");
                return cursor.getString(columnIndex);
            }
        }

        return null;
    }

    /**
     * Returns 0 for an empty table.
     */
    public int count() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT COUNT(*) as count FROM " + TABLE_NAME;

        try (Cursor cursor = db.rawQuery(query, new String[] {})) {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow("count"));
            }
        }

        return 0;
    }

    /**
     * Removing an id that is not stored changes nothing.
     */
    public void remove(String id) {
        SQLiteDatabase db = this.getWritableDatabase();

        String selection = "id = ?";
        String[] selectionArgs = { id };
        db.delete(TABLE_NAME, selection, selectionArgs);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id primary key makes duplicate ids conflict. put relies on that conflict to replace
        // rows.
        String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" + "id TEXT PRIMARY KEY," + "value TEXT NOT NULL)";

        db.execSQL(SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * CONFLICT_REPLACE turns this into an upsert. A second put with the same id overwrites the
     * earlier value.
     */
    public void put(String id, String value) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("id", id);
        values.put("value", value);

        db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
