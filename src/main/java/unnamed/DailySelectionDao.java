/*
 * Keeps daily-selection batches as JSON text in the dailyselection table, one row per batch.
 * saveSelection stores a batch unless a row with the same batchId already exists. loadAll parses
 * every stored batch back into ContentBatch objects and joins them, and deleteAll clears the
 * table. Each method opens and closes its own connection, and loadAll also records in rowCount how
 * many rows it saw.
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
 * 当日精选数据库存储工具类
 */
public class DailySelectionDao {
	private static final String LOG_TAG = DailySelectionDao.class.getSimpleName();
	public DatabaseHelper helper = null;
	public String tableName = "dailyselection";

	public DailySelectionDao(Context context, String databaseName) {
		if (helper == null) {
			helper = new DatabaseHelper(context, databaseName);
		}
	}

	/**
	 * Counts the batch rows seen by the latest loadAll, not the ContentBatch items. It stays 1
	 * until loadAll runs.
	 */
	private int rowCount =1;
	
	public int getRowCount(){
		return this.rowCount;
	}
	// 查询所有的当日精选内容数据
	public List<ContentBatch> loadAll() {
		Gson gson = new Gson() ;
		SQLiteDatabase database = helper.open();
		List<ContentBatch> contents =  new ArrayList<ContentBatch>();
		Cursor cursor = database.rawQuery("select * from dailyselection order by _id ;",null);
		Log.v(LOG_TAG,"cursor----->" +cursor.getCount());
		if(cursor!=null){
			this.rowCount = cursor.getCount();
		}
		cursor.moveToFirst();
		while (cursor != null && cursor.isAfterLast() == false) {
			Log.v(LOG_TAG,"cursor----->" +cursor.getColumnCount());
			String datajson = cursor.getString(cursor.getColumnIndex("datajson"));
			Log.v(LOG_TAG, cursor.getString(cursor.getColumnIndex("datajson")));
			// The cursor moves on before parsing because datajson has already been read. Example:
			// two rows holding arrays of 3 and 2 items give a 5-item list and a rowCount of 2.
			cursor.moveToNext();
			List<ContentBatch> temp = null;
			try{
				temp =  gson.fromJson(datajson,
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
		// delete with a null where clause removes every row and returns that count, which is only
		// logged. The method returns true whatever the count is.
		int code = database.delete("dailyselection", null, null);
		Log.v(LOG_TAG,"code-------->"+code);
		helper.close();

		return true;
	}
	
	// 插入一条当日精选数据
	public boolean saveSelection(String batchData,String batchId) {
		boolean flag = false;
		if (batchData != null) {
			SQLiteDatabase database = helper.open();

			// A batch whose batchId is already stored is skipped and flag stays false, the same
			// result as a failed insert.
			if (!existsBatch(database, batchId)) {
			ContentValues value = new ContentValues();
			value.put("datajson", batchData);
			value.put("batchId", batchId);

			database.beginTransaction();
			try {
				if (database.insert("dailyselection", null, value) != -1) {
					database.setTransactionSuccessful();
					flag = true;
				} else {
					flag = false;
				}
			} finally {

				database.endTransaction(); // 处理完成
			}
			}
			Log.v(LOG_TAG,"insertflat------>"+flag);
			helper.close();
		}
		return flag;
	}

	private boolean existsBatch(SQLiteDatabase db, String batchId) {
		// String.valueOf turns a null batchId into the text "null", which is then matched as text
		// rather than as SQL NULL.
		Cursor cursor = db.rawQuery("select * from dailyselection where batchId=?;",
				new String[] { String.valueOf(batchId) });
		boolean result = cursor.getCount() > 0;
		cursor.close();
		return result;
	}
}
