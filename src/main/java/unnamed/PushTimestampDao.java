/*
 * Records push message timestamps in SQLite so that a repeated timestamp can be detected.
 * insertTimestamp stores one value, isTimestampExists looks for an exact match, and rows more than
 * a day old are deleted each time an instance is built. Every method opens and closes the database
 * itself. getInstance caches one instance in a static field with no locking.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PushTimestampDao {

    public PushTimestampDbHelper dbHelper;

    private static PushTimestampDao instance;

    public PushTimestampDao(Context context) {
        if (dbHelper == null) {
            dbHelper = new PushTimestampDbHelper(context);
        }
        // Pruning runs only when an instance is constructed, so when the instance comes from
        // getInstance it runs once per process.
        deleteOldTimestamps(System.currentTimeMillis());
    }

    public static PushTimestampDao getInstance(Context context) {
        if (instance == null) {
            instance = new PushTimestampDao(context);
        }
        return instance;
    }

    public void insertTimestamp(long timestamp) {
        ContentValues values = new ContentValues();
        values.put("timestamp", timestamp);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // timestamp is the primary key, so inserting a value that is already stored fails and
        // insert returns -1 instead of adding a row.
        db.insert("push_timestamp", null, values);
        db.close();
    }

    public boolean isTimestampExists(long timestamp) {
        boolean result = false;
        Cursor cursor = null;
        Logger.debug("DBUTILS","dbtuils  timestamp getIsExist  = "+timestamp);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            cursor = db.query("push_timestamp", new String[]{"timestamp"},
                    "timestamp=?", new String[]{String.valueOf(timestamp)}, null,
                    null, null);

            if (cursor != null) {
                // Any matching row gives true; a query error is logged and leaves the result
                // false.
                result = cursor.getCount() > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.debug("DBUTILS","dbtuils  timestamp getIsExist  = "+result);
        return result;
    }

    public void deleteOldTimestamps(long timestamp) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Logger.debug("DBUTILS","dbtuils  delete timestamp  = "+timestamp);
        // The cutoff is timestamp minus 24 * 3600 * 1000, so rows older than a day are deleted.
        int res = db.delete("push_timestamp", "timestamp<?", new String[]{String.valueOf(timestamp - 24L * 3600L * 1000L)});
        Logger.debug("DBUTILS","delete  count = "+res);
        db.close();
    }

}
