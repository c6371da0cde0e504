/*
 * Builds a SerializableList of Announcement from every row of a propertynotice cursor, in cursor
 * order.
 */
package unnamed;

import android.database.Cursor;

public class PropertyNoticeMapper {

    /**
     * 物业公告历史公告
     */
    public static SerializableList<Announcement> mapPropertyNotices(Cursor cursor){
        SerializableList<Announcement> notices = new SerializableList<Announcement>();
        Announcement notice = null;
        // Rewinds first, so repeated calls on one cursor yield the same rows, and an empty cursor
        // gives an empty list, never null. getColumnIndexOrThrow throws IllegalArgumentException
        // if a column is missing. userId and _id are not copied.
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            notice = new Announcement();
            notice.setAnnouncementId( cursor.getString(cursor.getColumnIndexOrThrow("announcementId")));
            notice.setCreateTime(cursor.getString(cursor.getColumnIndexOrThrow("createTime")));
            notice.setAnnouncementTitle( cursor.getString(cursor.getColumnIndexOrThrow("announcementTitle")));
            notice.setAnnouncementUrl( cursor.getString(cursor.getColumnIndexOrThrow("announcementUrl")));
            notice.setState(cursor.getString(cursor.getColumnIndexOrThrow("state")));
            notices.add(notice);
            cursor.moveToNext();
        }
        return notices;
    }
}
