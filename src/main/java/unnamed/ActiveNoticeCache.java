/*
 * Keeps notice batches in the "activenotice" SQLite table, one row per batch holding its JSON text
 * and batchId. saveNotice adds a batch only when no row has its batchId; loadAll parses each row's
 * JSON as a list of ContentBatch and joins the lists in _id order. The public methods open the
 * database through helper and close it before returning, while existsBatch works on the database
 * its caller already opened.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动公告数据库存储工具类
 */
public class ActiveNoticeCache {
	private static final String LOG_TAG = ActiveNoticeCache.class.getSimpleName();
	public DatabaseHelper helper = null;
	public String tableName = "activenotice";

	public ActiveNoticeCache(Context context, String databaseName) {
		if (helper == null) {
			helper = new DatabaseHelper(context, databaseName);
		}
	}

	/**
	 * Row count seen by the last loadAll; 1 until a load has run.
	 */
	private int rowCount =1;
	
	public int getRowCount(){
		return this.rowCount;
	}
	// 查询所有的活动公告数据
	public List<ContentBatch> loadAll() {
		Gson gson = new Gson() ;
		SQLiteDatabase database = helper.open();
		List<ContentBatch> contents =  new ArrayList<ContentBatch>();
		Cursor cursor = database.rawQuery("select * from activenotice order by _id ;",null);
		Log.v(LOG_TAG,"cursor----->" +cursor.getCount());
		if(cursor!=null){
			this.rowCount = cursor.getCount();
		}
		cursor.moveToFirst();
		while (cursor != null && cursor.isAfterLast() == false) {
			Log.v(LOG_TAG,"cursor----->" +cursor.getColumnCount());
			String datajson = cursor.getString(cursor.getColumnIndex("datajson"));
			Log.v(LOG_TAG, cursor.getString(cursor.getColumnIndex("datajson")));
			// The cursor moves on before the parse, so a row whose JSON fails to parse is skipped
			// without stopping the loop.
			cursor.moveToNext();
			List<ContentBatch> temp =  null;
			try{
				temp = gson.fromJson(datajson,
						new TypeToken<List<ContentBatch>>() {
						}.getType());
			}catch(Exception e){
				e.printStackTrace();
			}
			// 解析失败的批次跳过
			if (temp != null) {
				contents.addAll(temp);
			}
		}
		cursor.close();
		helper.close();

		
		return contents;
	}

	// 删除所有数据
	public boolean deleteAll() {
		SQLiteDatabase database = helper.open();
		// A null where clause deletes every row; code is how many were removed.
		int code = database.delete("activenotice", null, null);
		Log.v(LOG_TAG,"code-------->"+code);
		helper.close();

		return true;
	}
	
	// 插入一条活动公告数据
	public boolean saveNotice(String batchData,String batchId) {
		boolean flag = false;
		if (batchData != null) {
			SQLiteDatabase database = helper.open();

			// A batchId already stored makes saveNotice return false without inserting.
			if (!existsBatch(database, batchId)) {
			ContentValues value = new ContentValues();
			value.put("datajson", batchData);
			value.put("batchId", batchId);

			database.beginTransaction();
			try {
				// insert returns -1 on failure; endTransaction then runs without
				// setTransactionSuccessful, so nothing is committed.
				if (database.insert("activenotice", null, value) != -1) {
					database.setTransactionSuccessful();
					flag = true;
				} else {
					flag = false;
				}
			} finally {

				database.endTransaction(); // 处理完成
			}
			}
			helper.close();
		}
		return flag;
	}

	private boolean existsBatch(SQLiteDatabase db, String batchId) {
		Cursor cursor = db.rawQuery("select * from activenotice where batchId=?;",
				new String[] { String.valueOf(batchId) });
		boolean result = cursor.getCount() > 0;
		cursor.close();
		return result;
	}
}
