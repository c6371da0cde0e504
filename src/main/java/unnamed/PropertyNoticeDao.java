/*
 * Stores and reads a user's property announcements in the propertynotice table and tracks a read
 * state per row: '0' when saved and '1' once marked. Each method opens and closes its own
 * connection. Queries map rows through PropertyNoticeMapper, newest createTime first.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * 物业公告历史公告存储工具类
 */
public class PropertyNoticeDao {
	public DatabaseHelper helper = null;
	public String tableName = "propertynotice";

	public PropertyNoticeDao(Context context, String databaseName) {
		if (helper == null) {
			helper = new DatabaseHelper(context, databaseName);
		}
	}

	/**
	 * 根据用户ID 查询所有的物业公告数据
	 */
	public SerializableList<Announcement> queryByUser(String userID) {
		SQLiteDatabase database = helper.open();
		
		// createTime is a text column, so desc ordering is by string comparison.
		String sql = "select * from " + tableName + " where userId=? order by createTime desc ;";
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(userID) });
		

		SerializableList<Announcement> Notices = null;
		// The mapper never returns null, so the check passes. Because the mapper rewinds the
		// cursor, the second call reads all rows again, and its list is the one kept.
		if (PropertyNoticeMapper.mapPropertyNotices(cursor) != null) {
			Notices = PropertyNoticeMapper.mapPropertyNotices(cursor);
		}

		cursor.close();
		helper.close();

		return Notices;
	}

	/**
	 * 根据ID设为以读
	 */
	public void markRead(Announcement notice) {
		SQLiteDatabase database = helper.open();
		
		// Matches on announcementId alone, so every row with that ID is marked read, whichever
		// userId it belongs to.
		String sql = "update " + tableName + " set state='1' where announcementId=?;";
		database.execSQL(sql, new Object[] { String.valueOf(notice.getAnnouncementId()) });
		helper.close();
		
	}

	/**
	 * 设定全部以读
	 */
	public void markAllRead() {
		SQLiteDatabase database = helper.open();
		
		// Has no where clause, so every row in the table is marked read whatever its userId.
		String sql = "update " + tableName + " set state='1';";
		database.execSQL(sql);
		helper.close();
		
	}
	
	// 插入多条物业公告数据
	public boolean saveNotices(List<Announcement> notices, String uid, String server ) {
		boolean flag = false;
		if (notices != null) {
			SQLiteDatabase database = helper.open();

				for (Announcement entity : notices) {

					ContentValues value = new ContentValues();
					value.put("announcementId", entity.getAnnouncementId());
					value.put("announcementTitle", entity.getAnnouncementTitle());
					// Each row gets the server argument as its URL and starts unread with state
					// '0'.
					value.put("announcementUrl", server);
					value.put("createTime", entity.getCreateTime());
					value.put("state", "0");
					value.put("userId", uid);

					// Each notice gets its own transaction, and flag is overwritten each time, so
					// it reports only the last insert. Example: three notices where the first
					// fails and the last succeeds return true, and an empty list returns false. No
					// uniqueness check runs, so saving the same notice twice gives two rows.
					database.beginTransaction();
					try {
						if (database.insert(tableName, null, value) != -1) {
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

}
