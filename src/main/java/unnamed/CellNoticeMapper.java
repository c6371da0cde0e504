/*
 * Turns every row of a cell-notice cursor into a Notice, in cursor order.
 */
package unnamed;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class CellNoticeMapper {
    /**
     * 小区动态集合
     */
    public static List<Notice> mapCellNotices(Cursor cursor){
        List<Notice> notices = new ArrayList<Notice>();
        Notice notice = null;
        // Rewinds to the first row, so the cursor's earlier position does not matter. On an empty
        // cursor isAfterLast is already true, so an empty list comes back, never null.
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            notice = new Notice();
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent. The
            // integer id column is read back as text.
            notice.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
            notice.setNoticename( cursor.getString(cursor.getColumnIndexOrThrow("noticename")));
            notice.setNoticeabstract( cursor.getString(cursor.getColumnIndexOrThrow("noticeabstract")));
            notice.setAddtime(cursor.getString(cursor.getColumnIndexOrThrow("addtime")));
            notice.setReadcount(cursor.getString(cursor.getColumnIndexOrThrow("readcount")) );
            notices.add(notice);
            cursor.moveToNext();
        }
        return notices;
    }
}
