/*
 * Loads the home-page carousel data for a cell id and city, from the network when possible and
 * otherwise from a local cache. When online, it posts an "obtainPolling" request and writes the
 * raw reply into the notice table, keyed by cell id. Offline, it reads the last stored reply for
 * that id instead. Either way, the same text is then parsed into a StrategyData list, the body
 * text and a MapListInfo. The database is opened after the network call and closed just before
 * returning.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcelable;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取首页轮询图：有网络时缓存返回数据，无网络时读取缓存数据
 */
public class HomePollingFigureOperation implements RequestService.Operation {

	@Override
	public Bundle execute(Context context, Request request) {
		String navurl = "obtainPolling";
		String cellId = request.getString("shouyeimageoperation_cellid");
		String city = request.getString("shouyeimageoperation_city");
		String version ="2";
		NetworkConnection networkConnection = new NetworkConnection(context,
				"http://service.example/pmcs/masterController/ctrl.json");
		// Cell id, city and version are sent as quoted strings; the "}," places the
		// buildRequestHeader fields beside data inside body.
		String extraInfo = "{\"cellId\":\"" + cellId + "\""
				+ ",\"city\":\"" + city + "\""
				+ ",\"version\":\"" + version + "\"},"
				+ AppUtils.buildRequestHeader(context);
		networkConnection.setPostText("{\"head\":{\"action\":\"" + navurl + "\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
				"\"body\":{\"data\":" + extraInfo + "}}");

		// A rebuilt copy of the request, used only for the log line below.
		String StrUrl = "{\"head\":{\"action\":\"" + navurl + "\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}," +
				"\"body\":{\"data\":{\"cellId\":\"" + cellId + "\""
				+ ",\"city\":\"" + city + "\""
				+ ",\"version\":\"" + version + "\"},"
				+ AppUtils.buildRequestHeader(context) + "}}";
		DebugLog.logVerbose(TAG, StrUrl);
		networkConnection.setSslValidationEnabled(true);
		// Checked before executing, so no connection is tried offline and body stays null until
		// the cache is read.
		boolean networkAvailable = AppUtils.isNetworkAvailable(context);
		String body = null;
		if (networkAvailable) {
			NetworkConnection.ConnectionResult connectionResult = networkConnection.execute();
			body = connectionResult.body;
			DebugLog.logVerbose(TAG, "HomePollingFigureOperation response>>>" + body);
		}
		CityDatabaseHelper cityDatabaseHelper = new CityDatabaseHelper(context);
		try {
			// An IOException here is only printed; the code still goes on to open the database.
			cityDatabaseHelper.initDatabase();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		SQLiteDatabase sqLiteDatabase = cityDatabaseHelper.getWritableDatabase();
		if (networkAvailable) {
			DebugLog.logVerbose(TAG,"有网络!");
			// The existence check picks update or insert, so repeated online loads for one cell id
			// overwrite the same row rather than adding another.
			boolean Cached = hasCachedBody(sqLiteDatabase,cellId);
			if(Cached){
				//如果有缓存数据则更新缓存数据
				updateCachedBody(sqLiteDatabase,cellId,body);
			}else {
				insertCachedBody(sqLiteDatabase,cellId,body);
			}
		} else{
			DebugLog.logVerbose(TAG,"无网络!");
			//如果没网络则加载本地数据
			body = loadCachedBody(sqLiteDatabase, cellId);
		}

		Bundle result = new Bundle();
		try {

			// The same parse runs for a fresh reply and a cached one, so the cache stores the full
			// reply, head included.
			JSONObject obj = new JSONObject(body);
			// 返回对象是否包含Head
			if (obj.has("head")) {
				String head = obj.getString("head");
				Gson gson = new Gson();
				ApiResult responseHead2 = gson.fromJson(head, ApiResult.class);
				int code = responseHead2.getResultcode();
				String errormsg = responseHead2.getErrormsg();

				if (code == 0) {
					// 返回对象是否包需要的数据的参数
					String data = obj.getString("body");
					DebugLog.logDebug("轮训图body",data);
					JSONObject bodyObj = new JSONObject(data);
					String list = bodyObj.getString("list");

					List<StrategyData> strategyDatas = gson.fromJson(list,
							new TypeToken<List<StrategyData>>() {
							}.getType());
					result.putParcelableArrayList(
							"response_patro_list",
							(ArrayList<? extends Parcelable>) strategyDatas);
					// The body text is passed on beside the parsed list.
					result.putString("response_patro_body",data);
					//获取轮询图人气榜列表
					String map = bodyObj.getString("data");
					MapListInfo mapListInfo = gson.fromJson(map,MapListInfo.class);
					result.putParcelable("response_comm_popularity",mapListInfo);
				} else {
					new ArrayList<StrategyData>();
				}
				result.putInt("response_polling_figure", code);
				// The error message is stored for every code, including 0, whenever a head exists.
				result.putString("response_error_message", errormsg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached after a caught JSONException too, so the database is closed on that path as
		// well.
		sqLiteDatabase.close();
		return result;
	}
	/**
	 * Returns the shouyecontent column of the first row whose id matches, or "" when none does;
	 * the finally block closes the cursor even if reading the column throws.
	 */
	private String loadCachedBody(SQLiteDatabase sqLiteDatabase,String id){
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT * from "+"notice"+" where id=?",new String[]{id});
		try {
			return cursor.moveToFirst()?cursor.getString(cursor.getColumnIndex("shouyecontent")):"";
		} finally {
			cursor.close();
		}
	}
	/**
	 * True when at least one row has this id; the cursor is closed before returning.
	 */
	private boolean hasCachedBody(SQLiteDatabase sqLiteDatabase,String id){
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT * from "+"notice"+" where id=?",new String[]{id});
		boolean found = cursor.moveToFirst();
		cursor.close();
		return  found;
	}
	/**
	 * Values are bound as arguments, so the id and reply text go in without being spliced into the
	 * SQL.
	 */
	private void insertCachedBody(SQLiteDatabase sqLiteDatabase,String id,String response){
		sqLiteDatabase.execSQL("INSERT INTO notice(id,shouyecontent) values(?,?)",new Object[]{id,response});
	}
	/**
	 * Replaces the stored reply of every row with this id, using bound arguments.
	 */
	private void updateCachedBody(SQLiteDatabase sQLiteDatabase,String id,String response){
		sQLiteDatabase.execSQL("update notice set shouyecontent=? where id=?",new Object[]{response,id});
	}

	private static final String TAG = HomePollingFigureOperation.class
			.getSimpleName();
}
