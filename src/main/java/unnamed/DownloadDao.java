/*
 * Keeps multi-thread download progress in the SQLite database download.db through the nested
 * DbHelper: one download_info row per path and thread id with the bytes done, and one file_length
 * row per path. Every database access runs inside a method synchronized on the DAO instance, so
 * calls on one instance don't interleave. finishDownload sums the progress of all threads of a
 * path and deletes the rows of both tables once that sum reaches the total length.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 断点下载记录：每个下载线程的进度（download_info）和每个地址的文件总长度（file_length）。
 * 下载完成后记录被删除，所以仍有记录的地址就是“下载过但未完成”的。
 */
public class DownloadDao {

	private static final String DB_NAME = "download.db";

	private final DbHelper helper;

	public DownloadDao(Context context) {
		// Prefers the application context so the helper doesn't keep an Activity alive; the given
		// context is used when getApplicationContext returns null.
		helper = new DbHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	public synchronized DownloadInfo getDownloadInfo(String path, int thid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery("select done from download_info where path=? and thid=?",
				new String[] { path, String.valueOf(thid) });
		try {
			// Returns null when no row matches, so a caller can tell a thread that has not started
			// from one resumed at done 0.
			return c.moveToFirst() ? new DownloadInfo(path, thid, c.getInt(0)) : null;
		} finally {
			c.close();
		}
	}

	public DownloadInfo findInfo(String path, int thid) {
		return getDownloadInfo(path, thid);
	}

	public synchronized void insertDownloadInfo(DownloadInfo info) {
		ContentValues values = new ContentValues();
		values.put("path", info.getPath());
		values.put("thid", info.getThid());
		values.put("done", info.getDone());
		// replace inserts, or overwrites the row with the same (path, thid) primary key, so
		// inserting the same thread twice leaves one row instead of failing.
		helper.getWritableDatabase().replace("download_info", null, values);
	}

	/**
	 * update changes nothing when no row for (path, thid) exists, so insertDownloadInfo must come
	 * first for a new thread.
	 */
	public synchronized void updateDownloadInfo(DownloadInfo info) {
		ContentValues values = new ContentValues();
		values.put("done", info.getDone());
		helper.getWritableDatabase().update("download_info", values, "path=? and thid=?",
				new String[] { info.getPath(), String.valueOf(info.getThid()) });
	}

	/** 文件总长度，未记录时为 -1 */
	public synchronized int getFileLength(String path) {
		Cursor c = helper.getReadableDatabase().rawQuery("select length from file_length where path=?",
				new String[] { path });
		try {
			// -1 marks an unknown length, so it can't be confused with a file of length 0.
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	public synchronized void saveFileLength(String path, long length) {
		ContentValues values = new ContentValues();
		values.put("path", path);
		values.put("length", length);
		helper.getWritableDatabase().replace("file_length", null, values);
	}

	/** 文件总长度，未记录时为 0（用作进度条最大值） */
	public int getTotalSize(String path) {
		// Clamps the unknown marker: a path with no row gives -1 from getFileLength and 0 here.
		return Math.max(0, getFileLength(path));
	}

	public int getFileSize(String path) {
		return getTotalSize(path);
	}

	/** 下载过但未完成的地址 */
	public synchronized List<String> getApkNames() {
		List<String> names = new ArrayList<String>();
		// distinct is needed because each thread of one download has its own row.
		Cursor c = helper.getReadableDatabase().rawQuery("select distinct path from download_info", null);
		try {
			while (c.moveToNext()) {
				names.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return names;
	}

	/** 一个线程下载完后调用：各线程完成量之和达到总长度时，删除该地址的记录 */
	public synchronized void finishDownload(String path, int totalLength) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery("select sum(done) from download_info where path=?", new String[] { path });
		long done;
		try {
			// sum over no rows is SQL NULL, which getLong reads as 0, so a path with no rows
			// counts as nothing done.
			done = c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
		// Example: three threads with done 400, 300 and 300 and totalLength 1000 sum to 1000, so
		// both tables drop the path and it no longer shows in getApkNames.
		if (done >= totalLength) {
			db.delete("download_info", "path=?", new String[] { path });
			db.delete("file_length", "path=?", new String[] { path });
		}
	}

	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The composite primary key (path, thid) is what lets replace overwrite one thread's
			// row in insertDownloadInfo.
			db.execSQL("create table if not exists download_info (path text, thid integer, done integer, primary key (path, thid))");
			db.execSQL("create table if not exists file_length (path text primary key, length integer)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
