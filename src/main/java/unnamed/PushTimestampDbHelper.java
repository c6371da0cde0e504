/*
 * Opens push_timestamp.db and, on first creation, makes its one table, whose primary key keeps
 * each timestamp unique.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PushTimestampDbHelper extends SQLiteOpenHelper {

    protected static String databaseName = "push_timestamp.db";
    protected static int databaseVersion = 1;

    public PushTimestampDbHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table if not exists push_timestamp(timestamp LONG PRIMARY KEY)";
        db.execSQL(sql);
    }

    /**
     * Left empty, so raising databaseVersion would not change the existing schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
