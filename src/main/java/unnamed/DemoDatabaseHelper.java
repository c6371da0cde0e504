/*
 * Opens a per-user SQLite database, named after the current session's user name, through one
 * shared helper. getInstance creates the helper on first call with the application context.
 * onCreate builds three tables on a fresh install, and onUpgrade adds what older schema versions
 * lack. releaseInstance closes the database and clears the instance, so the next getInstance opens
 * the file for whichever user is current then.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DemoDatabaseHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 3;

    private static DemoDatabaseHelper instance;

    private DemoDatabaseHelper(Context context) {
        super(context, getDbName(), null, DATABASE_VERSION);
    }

    public static DemoDatabaseHelper getInstance(Context context) {

        if (instance == null) {
            instance = new DemoDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private static String getDbName() {
        // For example, user name u1 gives u1_demo.db. The name is fixed when the helper is
        // constructed.
        String name = UserSession.getInstance().getUserName() + "_demo.db";
        return name;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTableUserLog = "CREATE TABLE uers (nick TEXT, avatar TEXT, username TEXT PRIMARY KEY);";
        String create_new_friends_msgs = "CREATE TABLE new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, groupid TEXT, groupname TEXT, reason TEXT, status INTEGER, isInviteFromMe INTEGER, time TEXT); ";
        String create_pref = "CREATE TABLE pref (disabled_groups TEXT, disabled_ids TEXT);";
        db.execSQL(createTableUserLog);
        db.execSQL(create_new_friends_msgs);
        db.execSQL(create_pref);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps add up: a database at version 1 gets both the avatar column and the pref
        // table, and one at version 2 gets only the pref table.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE uers ADD COLUMN avatar TEXT ;");
        }
        if (oldVersion < 3) {
            db.execSQL("CREATE TABLE pref (disabled_groups TEXT, disabled_ids TEXT);");
        }
    }

    public void releaseInstance() {
        if (instance != null) {
            try {
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            instance = null;
        }
    }
}
