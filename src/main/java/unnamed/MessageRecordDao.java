/*
 * Saves pushed messages into message_record, tagging each with the cell and user IDs passed in.
 * The whole list goes into one transaction on a connection that is opened and closed per call.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class MessageRecordDao {
    public DatabaseHelper helper = null;
    public String tableName = "message_record";

    public MessageRecordDao(Context mContext, String mDBName) {
        if (helper == null){
            helper = new DatabaseHelper(mContext, mDBName);
        }
    }



    public boolean saveMessages(List<PushMessage> messages,String cellID,String uid){
        // Stays false when messages is null, in which case the database is never opened.
        boolean success = false;
        if(messages != null){
            SQLiteDatabase db = helper.open();
            db.beginTransaction();
            try {
                for (PushMessage message : messages){
                    ContentValues values = new ContentValues();
                    values.put("_id", message.getId());
                    values.put("date", message.getDate());
                    values.put("content", message.getContent());
                    values.put("title", message.getContentTitle());
                    values.put("type", message.getMessageType());
                    values.put("cell_id", cellID);
                    values.put("user_id", uid);
                    // replace deletes any row with the same _id primary key before inserting, so a
                    // message saved again overwrites its earlier row instead of failing. It
                    // returns the new row ID or -1. The check only prints, and a -1 neither stops
                    // the loop nor rolls back the transaction.
                    long code = db.replace("message_record", null, values);
                    if(code > 0){
                        System.out.print("insert message success .....");
                    }else{
                        System.out.print("insert message err .....");
                    }
                }
                db.setTransactionSuccessful();
                success = true;
            }finally {
                db.endTransaction();
            }
            helper.close();
        }
        return success;
    }
}
