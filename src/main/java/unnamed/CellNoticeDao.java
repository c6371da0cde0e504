/*
 * Stores and reads per-cell notice rows in the celldynamictable table. Each public method opens
 * its own connection through DatabaseHelper and closes it before returning, so calls need no
 * set-up order. Rows are tagged with the cell ID passed in and are read back through
 * CellNoticeMapper, newest addtime first.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * 小区动态存储工具类
 */
public class CellNoticeDao {
	public DatabaseHelper helper = null;
	public String tableName = "celldynamictable";

	public CellNoticeDao(Context context, String databaseName) {
		if (helper == null) {
			helper = new DatabaseHelper(context, databaseName);
		}
	}

	/**
	 * 根据小区ID 查询所有的小区动态内容数据
	 */
	public List<Notice> queryByCell(String cellID) {
		SQLiteDatabase database = helper.open();

		String sql = "SELECT * from " + tableName + " where cellid=? order by addtime desc;";
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(cellID) });

		// CellNoticeMapper never returns null, so the check always passes. Because the mapper
		// begins with moveToFirst, the second call reads the rows again from the start, and its
		// list is the one kept.
		List<Notice> Notices = null;
		if (CellNoticeMapper.mapCellNotices(cursor) != null) {
			Notices = CellNoticeMapper.mapCellNotices(cursor);
		}

		cursor.close();
		helper.close();

		return Notices;
	}

	/**
	 * 根据小区ID 删除所有的小区动态内容数据
	 */
	public void deleteByCell(String cellID) {
		SQLiteDatabase database = helper.open();

		String sql = "delete  from " + tableName + " where cellid=?";
		database.execSQL(sql, new Object[] { cellID });

		helper.close();

	}

	// 插入多条小区动态数据
	public void saveCells(List<Notice> notices, String cellId) {
		SQLiteDatabase database = helper.open();
		for (Notice entity : notices) {
			ContentValues value = new ContentValues();
			value.put("id", entity.getId());
			value.put("cellid", cellId);
			value.put("noticename", entity.getNoticename());
			value.put("noticeabstract", entity.getNoticeabstract());
			value.put("addtime", entity.getAddtime());
			value.put("readcount", entity.getReadcount());

			// Each notice is inserted in its own transaction. A failed row (insert returns -1, for
			// example on a repeated id) is rolled back alone, and the loop goes on with the rest.
			database.beginTransaction();
			try {
				if (database.insert("celldynamictable", null, value) != -1) {
					database.setTransactionSuccessful();
				}
			} finally {

				database.endTransaction(); // 处理完成
			}
		}

		helper.close();
	}

}
