/*
 * Represents a notice with ten string fields that can be passed between Android components as a
 * Parcelable. The five-argument constructor fills only id, noticename, noticeabstract, readcount
 * and addtime, and only those five have getters and setters; the rest are set through the public
 * fields. Parcelling writes all ten fields, and the Parcel constructor reads them back in the same
 * order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class Notice implements Parcelable {
    public String id;
    public String cellname;
    public String noticename;
    public String content;
    public String addtime;
    public String sign;
    public String type;
    public String detailtypename;
    public String noticeabstract;
    public String readcount;

    public Notice() {
    }

    /**
     * Fields not passed here, namely cellname, content, sign, type and detailtypename, stay null
     * until assigned directly.
     */
    public Notice(String id, String noticename, String noticeabstract, String readcount, String addtime) {
        this.id = id;
        this.noticename = noticename;
        this.noticeabstract = noticeabstract;
        this.readcount = readcount;
        this.addtime = addtime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNoticename() {
        return noticename;
    }

    public void setNoticename(String noticename) {
        this.noticename = noticename;
    }

    public String getNoticeabstract() {
        return noticeabstract;
    }

    public void setNoticeabstract(String noticeabstract) {
        this.noticeabstract = noticeabstract;
    }

    public String getReadcount() {
        return readcount;
    }

    public void setReadcount(String readcount) {
        this.readcount = readcount;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, from id through readcount, is the contract with the Parcel constructor;
        // a null field is written as a null string and comes back as null.
        dest.writeString(this.id);
        dest.writeString(this.cellname);
        dest.writeString(this.noticename);
        dest.writeString(this.content);
        dest.writeString(this.addtime);
        dest.writeString(this.sign);
        dest.writeString(this.type);
        dest.writeString(this.detailtypename);
        dest.writeString(this.noticeabstract);
        dest.writeString(this.readcount);
    }

    /**
     * Reads the ten strings in exactly the sequence writeToParcel wrote them; CREATOR calls this
     * for each instance it rebuilds.
     */
    protected Notice(Parcel in) {
        this.id = in.readString();
        this.cellname = in.readString();
        this.noticename = in.readString();
        this.content = in.readString();
        this.addtime = in.readString();
        this.sign = in.readString();
        this.type = in.readString();
        this.detailtypename = in.readString();
        this.noticeabstract = in.readString();
        this.readcount = in.readString();
    }

    public static final Parcelable.Creator<Notice> CREATOR = new Parcelable.Creator<Notice>() {
        @Override
        public Notice createFromParcel(Parcel source) {
            return new Notice(source);
        }

        @Override
        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };
}
