/*
 * Keeps meter-reading task items in the meterreadtask table, grouped by task ID. saveTasks
 * replaces a task's rows: it deletes them through deleteByTask on the connection it opened, then
 * inserts each item whose building code is not yet stored for that task. queryByTask reads back at
 * most three rows for a task, lowest _id first. queryByTask and saveTasks open and close their own
 * connection, while deleteByTask works on a database the caller opened and leaves it open.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 抄表任务数据库存储工具类
 */
public class MeterReadTaskDao {
    private static final String LOG_TAG = MeterReadTaskDao.class.getSimpleName();
    public DatabaseHelper helper = null;
    public String tableName = "meterreadtask";

    public MeterReadTaskDao(Context context, String databaseName) {
        if (helper == null) {
            helper = new DatabaseHelper(context, databaseName);
        }
    }


    // 查询指定任务的抄表数据
    public List<MeterReadTaskItemInfo> queryByTask(String taskId) {
        SQLiteDatabase database = helper.open();
        List<MeterReadTaskItemInfo> tasks = new ArrayList<MeterReadTaskItemInfo>();
        // SQLite compares column names without regard to case, so taskId here matches the taskid
        // column. limit 0,3 skips nothing and returns at most three rows, ordered by _id.
        Cursor cursor = database.rawQuery("select * from meterreadtask where taskId=? order by _id limit 0,3;",
                new String[] { String.valueOf(taskId) });
        Log.v(LOG_TAG, "taskId----->" + taskId);
        Log.v(LOG_TAG, "cursor----->" + cursor.getCount());
        cursor.moveToFirst();
        while (cursor != null && cursor.isAfterLast() == false) {
            Log.v(LOG_TAG, "cursor----->" + cursor.getColumnCount());
            MeterReadTaskItemInfo meterReadTaskItemInfo = new MeterReadTaskItemInfo();
            meterReadTaskItemInfo.buildingName = cursor.getString(cursor
                    .getColumnIndex("buildname"));
            meterReadTaskItemInfo.finishPercent = cursor.getString(cursor
                    .getColumnIndex("pacent"));
            meterReadTaskItemInfo.buildingCode = cursor.getString(cursor
                    .getColumnIndex("buildcode"));
            meterReadTaskItemInfo.meterTypeName = cursor.getString(cursor
                    .getColumnIndex("metertypename"));
            // taskid is read only for the log. MeterReadTaskItemInfo gets just the four building
            // and meter fields.
            String temp = cursor.getString(cursor.getColumnIndex("taskid"));
            Log.v(LOG_TAG, "taskId----->" + temp);
            tasks.add(meterReadTaskItemInfo);
            cursor.moveToNext();
        }
        Log.v(LOG_TAG, "task.size---->" + tasks.size());
        cursor.close();
        helper.close();


        return tasks;
    }

    // 删除指定任务的数据
    public boolean deleteByTask(String taskId, final SQLiteDatabase database) {

        // The number of rows deleted is only logged. The method returns true in every case, so
        // saveTasks always goes on to the inserts.
        int code = database.delete("meterreadtask", "taskId=?", new String[] { taskId });
        Log.v(LOG_TAG, "code-------->" + code);

        return true;
    }

    // 插入抄表任务数据
    public boolean saveTasks(List<MeterReadTaskItemInfo> mrtii, String taskId) {
        boolean flag = false;
        boolean failed = false;
        if (mrtii != null) {
            SQLiteDatabase database = helper.open();

            // The delete and the inserts run in separate transactions, so rows removed here stay
            // removed even if a later insert fails.
            if (deleteByTask(taskId, database)) {
                for (MeterReadTaskItemInfo meterReadTaskItemInfo : mrtii) {
                    ContentValues value = new ContentValues();
                    value.put("buildcode", meterReadTaskItemInfo.buildingCode);
                    value.put("buildname", meterReadTaskItemInfo.buildingName);
                    value.put("metertypename",
                            meterReadTaskItemInfo.meterTypeName);
                    value.put("pacent", meterReadTaskItemInfo.finishPercent);
                    value.put("taskid", taskId);

                    // After the delete, this check only catches repeats inside mrtii itself.
                    // Example: items with building codes b1, b1, b2 insert the first b1 and b2,
                    // and the second b1 is skipped without changing flag.
                    if (!existsTask(database, taskId,
                            meterReadTaskItemInfo.buildingCode)) {
                        Log.v(LOG_TAG, "插入一条数据............");
                        database.beginTransaction();
                        try {
                            // flag is true only if at least one insert ran and none failed. An
                            // empty list gives false.
                            if (database.insert("meterreadtask", null, value) != -1) {
                                database.setTransactionSuccessful();
                                flag = !failed;
                            } else {
                                failed = true;
                                flag = false;
                            }
                        } finally {

                            database.endTransaction(); // 处理完成
                        }
                    }
                }
            }

            helper.close();
        }
        return flag;
    }

    private boolean existsTask(SQLiteDatabase db, String taskId,
                               String buildingCode) {
        // String.valueOf turns a null taskId or buildingCode into the text "null", which is
        // matched as text rather than as SQL NULL.
        Cursor cursor = db.rawQuery("select * from meterreadtask where taskid=? and buildcode=?;",
                new String[] { String.valueOf(taskId), String.valueOf(buildingCode) });
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }
}
