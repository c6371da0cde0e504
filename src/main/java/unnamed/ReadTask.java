/*
 * Holds a task's id, name, cell id and status, and passes them between Android components as a
 * Parcelable through CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

//抄表计划
public class ReadTask implements Parcelable {
    /**
     * Not written to the Parcel, so an unparcelled copy always starts with selectFlag false,
     * whatever the sender held.
     */
    public boolean selectFlag;
    public String taskId;
    public String taskName;
    public String cellId;
    public String taskStatus;

    public ReadTask() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Four strings, in the order the Parcel constructor reads them back.
        dest.writeString(taskId);
        dest.writeString(taskName);
        dest.writeString(cellId);
        dest.writeString(taskStatus);
    }

    private ReadTask(Parcel in) {

        taskId = in.readString();
        taskName = in.readString();
        cellId = in.readString();
        taskStatus = in.readString();
    }

    public static final Parcelable.Creator<ReadTask> CREATOR = new Parcelable.Creator<ReadTask>() {
        @Override
        public ReadTask createFromParcel(Parcel source) {
            return new ReadTask(source);
        }

        @Override
        public ReadTask[] newArray(int size) {
            return new ReadTask[size];
        }
    };

}
