/*
 * Parcelable wrapper around a String-to-String HashMap. writeToParcel writes the map with
 * writeMap, and CREATOR reads it back with readHashMap into a fresh instance, so both sides must
 * keep that pairing.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 可在Activity间传递的实现Parcelable接口的HashMap包装类
 */
public class HashMapParcelable implements Parcelable {
    /**
     * Starts as an empty map; the second constructor replaces it with the caller's map itself, not
     * a copy.
     */
    public HashMap<String, String> map = new HashMap<>();

    public HashMapParcelable() {
    }

    public HashMapParcelable(HashMap<String, String> map) {
        this.map = map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(this.map);
    }

    public static final Parcelable.Creator<HashMapParcelable> CREATOR
            = new Parcelable.Creator<HashMapParcelable>() {
        public HashMapParcelable createFromParcel(Parcel in) {
            HashMapParcelable e = null;
            e = new HashMapParcelable();
            e.map = in.readHashMap(HashMap.class.getClassLoader());
            return e;
        }

        public HashMapParcelable[] newArray(int size) {
            return null;
        }
    };

}
