/*
 * Copies a prebuilt SQLite database from the app assets into the app's databases directory the
 * first time it is needed. The constructors pass a full file path as the helper's database name.
 * initDatabase checks whether that file exists. If it does not, initDatabase creates an empty
 * database file and overwrites it with the asset's bytes. onCreate and onUpgrade are empty, so the
 * tables come only from the copied asset, and initDatabase must run before the helper opens the
 * database.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CityDatabaseHelper extends SQLiteOpenHelper {

	//定义数据库的名
	private static String databaseName = "cities.db";
	private static String assetName = "cities.db";
	/**
	 * This field is static and is rewritten by every call to the main constructor. The no-argument
	 * constructor reads it as its argument before the chained constructor body runs, so the first
	 * instance receives the initial literal.
	 */
	private static String databasePath = "/data/data/com.belnevio.tatacommunity/databases/";
	private  SQLiteDatabase database = null;
	private final Context context;
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	public CityDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// The factory parameter is not forwarded. Passing null makes SQLite use its default cursor
		// factory.
		super(context, name, null, version);
		this.context = context;
		// Environment.getDataDirectory() normally returns "/data", which gives
		// "/data/data/com.belnevio.tatacommunity/databases/".
		databasePath = "/data"+Environment.getDataDirectory().getAbsolutePath() + File.separator
			                + "com.belnevio.tatacommunity" + File.separator
		                    + "databases"+"/";
	}

	public CityDatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public CityDatabaseHelper(Context context, String name) {
		// When no version is given, the helper is created at version 3.
		this(context, name, 3);
	}

	public CityDatabaseHelper(Context context) {
		this(context, databasePath + databaseName);
	}

	/**
	 * Does nothing when the file already exists, whatever its contents or age. An IOException
	 * raised while creating the file is rethrown as an Error, which callers that catch IOException
	 * will not catch.
	 */
	public void initDatabase() throws IOException {
		//判断是否存在数据库，如果没有存在数据库，则copy数据库到手机
		if (!databaseExists()) {
			try {
				File file = new File(databasePath);
				if (!file.exists())
					file.mkdirs();
				File fileDtabase = new File(databasePath + databaseName);
				if (fileDtabase.exists())
					fileDtabase.delete();
				//手动创建数据库
				SQLiteDatabase.openOrCreateDatabase(fileDtabase,null).close();
				//copy给刚创建的数据库
				copyFromAssets();
			} catch (IOException e) {
				throw new Error("数据库创建失败");
			}
		}
	}

	/**
	 * Checks only that the file exists, so an empty or partly copied file counts as present.
	 */
	private boolean databaseExists() {
		boolean res = false;
		String filename = databasePath + databaseName;
		try {
			File file = new File(filename);
			if (file.exists()){
				Log.v("DBHhelper", "fileIsExists---------------->" + file.exists());
				res = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Streams the asset into the target file in 1024-byte chunks. read returns -1 at the end of
	 * the stream, which ends the loop. The nested finally blocks close the output and then the
	 * input, even if a write fails.
	 */
	private void copyFromAssets() throws IOException {
		InputStream myInput = context.getAssets().open(assetName);
		try {
			String outFileName = databasePath + databaseName;
			OutputStream myOutput = new FileOutputStream(outFileName);
			try {
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
			} finally {
				myOutput.close();
			}
		} finally {
			myInput.close();
		}
	}

	/**
	 * Closes the extra handle, if one is set, before the superclass closes its own cached
	 * database.
	 */
	@Override
	public synchronized void close() {
		if (database != null) {
			database.close();
		}
		super.close();
	}
}
