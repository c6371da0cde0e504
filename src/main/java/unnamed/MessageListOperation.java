/*
 * Fetches one page of notices for a cell and caches the raw reply per chosen community in the
 * local notice table, so the list can still be shown offline. With a network the request is
 * posted. When minid is empty the reply is saved by updating the row for the community id, or by
 * inserting one if none exists. Without a network the cached text is read back instead, and the
 * same parsing runs on it. The body's list becomes Notice objects returned with the result code,
 * and the database opened here is closed before returning.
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
 * Class representing the notice list operation.
 */
public class MessageListOperation implements RequestService.Operation {
	@Override
	public Bundle execute(Context context, Request request) {
		// All four values are sent as quoted strings; minid also picks the caching path below.
		String cellid,minid,pagenum,versionflag;
		cellid = request.getString("message_operation_cellid");
		minid = request.getString("message_operation_minid");
		pagenum = request.getString("message_operation_pagenum");
		versionflag = request.getString("message_operation_versionflag");
		NetworkConnection networkConnection = new NetworkConnection(context,
				"http://server.example/pmcs/masterController/ctrl.json");
		// 身份验证
		networkConnection.setSslValidationEnabled(true);

		StringBuilder postTextBuffer = new StringBuilder("{");
		// 构建json请求数据
		// 加入api要求的上下头
		postTextBuffer.append("\"head\":{\"action\":\"notice\",\"resultCode\":\"0\","
				+ "\"errorMsg\":\"OK!\"},");
		// body的上
		postTextBuffer.append("\"body\":{\"data\":{");
		postTextBuffer.append("\"cellid\":\"" + cellid + "\"");
		postTextBuffer.append(",");
		postTextBuffer.append("\"pagenum\":\"" + pagenum + "\"");
		postTextBuffer.append(",");// 逗号字符串
		postTextBuffer.append("\"minid\":\"" + minid + "\"");
		postTextBuffer.append(",");// 逗号字符串
		postTextBuffer.append("\"versionFlag\":\"" + versionflag + "\" ");
		// body的下
		postTextBuffer.append("}");
		// 加入api要求的公参
		postTextBuffer.append(",");
		postTextBuffer.append(AppUtils.buildRequestHeader(context));
		postTextBuffer.append("}}");

		// 设置POST文本内容
		networkConnection.setPostText(postTextBuffer.toString());
		System.out.println("MessageListOperation" + "  request"
				+ postTextBuffer.toString());
		// Filled from the network or the cache; a value still empty when parsing starts makes
		// JSONObject throw, leaving an empty Bundle.
		String MessageList_result ="";
	
		// The cache row is keyed by the community chosen in the app, not by the cellid sent to the
		// server.
		String communityid1 = AppUtils.getChosenCommunityId(context );
		CityDatabaseHelper cityDatabaseHelper = new CityDatabaseHelper(context);
		// 创建或打开可写的数据库，以便在该数据库上执行 SQL 语句
		try {
			// An IOException here is only printed, and the writable database is still opened.
			cityDatabaseHelper.initDatabase();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    SQLiteDatabase sqLiteDatabase = cityDatabaseHelper.getWritableDatabase();
		if (AppUtils.isNetworkAvailable(context )) {
			//页码请求第1页
			if(minid.equals("")){
			// An empty minid marks the first page; only that page is written to the cache,
			// replacing any earlier copy for the community.
			NetworkConnection.ConnectionResult result = networkConnection.execute();
			MessageList_result = result.body;
			//如果数据库有保存这条数据
			if (hasNotice(sqLiteDatabase,communityid1)) {
				updateNotice(sqLiteDatabase,communityid1,MessageList_result);
			}
			//数据库没有这条信息
			else{
				insertNotice(sqLiteDatabase,communityid1,MessageList_result);     
				}
			hasNotice(sqLiteDatabase, communityid1);
			}
			else{
				// Later pages are fetched but never cached.
				NetworkConnection.ConnectionResult result = networkConnection.execute();
				MessageList_result = result.body;
			}
		} 
		//没网络的情况
		else {
			// Offline with no cached row, queryContent returns "", which fails JSON parsing and
			// yields an empty Bundle.
			MessageList_result = queryContent(sqLiteDatabase, communityid1);
		}

		String head;

		// 初始化返回信息――对应成员自己定义，定义为(set get)用于获取信息
		Bundle resultData = new Bundle();

		try {
			// Fresh and cached text take the same path, since the cache stores the raw reply.
			JSONObject jsobject = new JSONObject(MessageList_result);
			// 判断获取服务器数据是否成功
			if (jsobject.has("head")) {
				// 填充获取head
				head = jsobject.getString("head");
				Gson gson = new Gson();
				ApiResult result1 = gson.fromJson(head, ApiResult.class);
				int resultCode = result1.getResultcode();

				// 界面成功处理部分
				if (resultCode == 0) {
					// Here the list sits directly in body under "list", not inside a data object.
					String body = jsobject.getString("body");
					JSONObject data = new JSONObject(body);
					//根据总列表名称data里面获取list列表
					body = data.getString("list");
					//Gson接收服务
					//解析出来的为body类对象列表
					List<Notice> mMessageList = gson.fromJson(body, new TypeToken<List<Notice>>() {
					}.getType());
				
					//返回出去
					resultData.putParcelableArrayList("response_patro_list",(ArrayList<? extends Parcelable>) mMessageList);
				} else {
					List<String> mLifeList1 =new ArrayList<String>();
				}
				// Stored for every head, so a non-zero code arrives without any list.
				resultData.putInt("bundle_extra_order_list", resultCode);

			}
		    
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached on the JSONException path too, since the catch does not return.
		sqLiteDatabase.close();// 关闭数据库对象
		return resultData;
	}
	/**
	 * Returns the content column of the first notice row with this id, or "" when there is none;
	 * the cursor is closed on both paths.
	 */
	private String queryContent(SQLiteDatabase sqLiteDatabase,
			String communityid1) {
	
		Cursor cursor = sqLiteDatabase.rawQuery(
				"SELECT * from notice where id=?",
				new String[] {communityid1 });
		if (cursor.moveToFirst()) {
			String content = cursor.getString(cursor.getColumnIndex("content"));
		   cursor.close();
		   return content;
		} else {
			cursor.close();
			return "";
		}

	}
	/**
	 * Reports whether a notice row exists for the id, closing the cursor either way.
	 */
	private boolean hasNotice(SQLiteDatabase sqLiteDatabase, String id) {
        Cursor cursor = sqLiteDatabase.rawQuery(
				"SELECT * from notice where id=?",
				new String[] { id });
        if (cursor.moveToFirst()) {
		String content = cursor.getString(cursor.getColumnIndex("content"));
		cursor.close();
		return true;
        }else {
			cursor.close();
			return false;
		}
	}

    /**
     * Called only after hasNotice found no row, so one row per community id is kept; bound
     * arguments keep the raw reply text out of the SQL.
     */
    private void insertNotice(SQLiteDatabase sqLiteDatabase,String id,String content){
    	 sqLiteDatabase.execSQL(
    			 "INSERT INTO notice(id,content) values(?,?)",
    			 new Object[] {id,content });
    }
    /**
     * Overwrites the cached reply for an id that hasNotice has just confirmed exists.
     */
    private void updateNotice(SQLiteDatabase sqLiteDatabase,String id,String content){
   	 sqLiteDatabase.execSQL(
   			 "update notice set content=? where id=?",
   			 new Object[] {content,id });
   }
}
