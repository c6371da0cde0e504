/*
 * Opens the app's SQLite file and defines its schema at version 18. open builds a fresh
 * SQLiteOpenHelper for the given name and returns a writable database. That call runs onCreate
 * when the file is new and onUpgrade when its stored version is lower, and close then closes that
 * same database. Every DAO in this package pairs one open with one close per call, so open must
 * come before close.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper {
    private final Context context;

    private DbHelper helper;

    /**
     * Holds the database from the most recent open. close acts on it, so calling close before any
     * open throws a NullPointerException.
     */
    private SQLiteDatabase database;

    private String databaseName;

    public DatabaseHelper(Context context, String databaseName) {

        this.context = context;
        this.databaseName = databaseName;

    }

    public SQLiteDatabase open() {

        helper = new DbHelper(context, databaseName);
        // getWritableDatabase compares the file's stored version with 18 and runs onCreate or
        // onUpgrade before returning.
        database = helper.getWritableDatabase();

        return database;
    }

    public void close() {

        database.close();
    }

    static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context, String databaseName) {
            // Sets version 18, so raising this number makes the next open run onUpgrade on
            // existing files. A file whose stored version is higher makes the default onDowngrade
            // throw.
            super(context, databaseName, null, 18);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Every statement uses create table if not exists, so a table that is already present
            // is left with its rows.
            String sql = "create table if not exists " + "message_record (_id TEXT NOT NULL PRIMARY KEY,date text,content text,title text,type text,cell_id text,user_id text);";
            db.execSQL(sql);
            sql = "create table if not exists " + "meterreadtask (_id  integer primary key autoincrement,taskid varchar(30),pacent varchar(30),buildname varchar(30),buildcode varchar(30),metertypename varchar(30));";
            db.execSQL(sql);
            sql = "create table if not exists " + "propertynotice (_id integer primary key autoincrement,createTime text,announcementUrl text,announcementId text,announcementTitle text,userId text,state text);";
            db.execSQL(sql);
            sql = "create table if not exists " + "dailyselection (_id  integer primary key autoincrement,batchId  varchar(30),datajson nvarchar(3000) );";
            db.execSQL(sql);
            sql = "create table if not exists " + "activenotice (_id  integer primary key autoincrement,batchId  varchar(30),datajson nvarchar(3000) );";
            db.execSQL(sql);
            sql = "create table if not exists " + "celldynamictable (id  integer primary key autoincrement,cellid varchar(30) ,noticename nvarchar(3000), noticeabstract nvarchar(3000), addtime nvarchar(3000), readcount nvarchar(3000) );";
            db.execSQL(sql);
            System.out.println("create new tables first...");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            // onUpgrade ignores oldVersion and newVersion, so every upgrade runs the same
            // statements. It creates meterreadtask, dailyselection, activenotice and
            // celldynamictable if they are missing, then handles message_record below.
            String sql = "create table if not exists " + "meterreadtask (_id  integer primary key autoincrement,taskid varchar(30),pacent varchar(30),buildname varchar(30),buildcode varchar(30),metertypename varchar(30));";
            db.execSQL(sql);
            sql = "create table if not exists " + "dailyselection (_id  integer primary key autoincrement,batchId  varchar(30),datajson nvarchar(3000) );";
            db.execSQL(sql);
            sql = "create table if not exists " + "activenotice (_id  integer primary key autoincrement,batchId  varchar(30),datajson nvarchar(3000) );";
            db.execSQL(sql);
            sql = "create table if not exists " + "celldynamictable (id  integer primary key autoincrement,cellid varchar(30) ,noticename nvarchar(3000), noticeabstract nvarchar(3000), addtime nvarchar(3000), readcount nvarchar(3000) );";
            db.execSQL(sql);

            // Every upgrade empties message_record but keeps its columns, creating it first where
            // the file lacks it. The other tables keep their rows.
            sql = "create table if not exists " + "message_record (_id TEXT NOT NULL PRIMARY KEY,date text,content text,title text,type text,cell_id text,user_id text);";
            db.execSQL(sql);
            db.delete("message_record", null, null);
            System.out.println("create new tables second...");

        }
    }
}
