/*
 * Parcelable holder of string form fields: the map is written as a count followed by key and value
 * pairs, and CREATOR reads that same layout back into a new HashMap.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Form fields of a multipart request, carried in a Request under "map".
 */
public class MapWrapper implements Parcelable {

    public HashMap<String, String> map;

    public MapWrapper(HashMap<String, String> map) {
        // A null map becomes an empty one, so writeToParcel can always call size.
        this.map = map != null ? map : new HashMap<String, String>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count goes first so createFromParcel knows how many pairs to read; the pairs follow
        // HashMap iteration order.
        dest.writeInt(map.size());
        for (java.util.Map.Entry<String, String> entry : map.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static final Creator<MapWrapper> CREATOR = new Creator<MapWrapper>() {
        public MapWrapper createFromParcel(Parcel in) {
            int size = in.readInt();
            HashMap<String, String> map = new HashMap<String, String>();
            for (int i = 0; i < size; i++) {
                map.put(in.readString(), in.readString());
            }
            return new MapWrapper(map);
        }

        public MapWrapper[] newArray(int size) {
            return new MapWrapper[size];
        }
    };
}
