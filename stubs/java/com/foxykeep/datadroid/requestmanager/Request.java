/* Stand-in for DataDroid's Request (DataDroid is not served by any registry): a request type and
 * its named parameters, parcelable so it can travel to the RequestService in an Intent. */
package com.foxykeep.datadroid.requestmanager;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class Request implements Parcelable {

    private final int mRequestType;
    private final Bundle mParams;

    public Request(int requestType) {
        this(requestType, new Bundle());
    }

    private Request(int requestType, Bundle params) {
        mRequestType = requestType;
        mParams = params;
    }

    public int getRequestType() {
        return mRequestType;
    }

    /** The text is kept as a String. */
    public void put(String name, CharSequence value) {
        mParams.putString(name, value == null ? null : value.toString());
    }

    public void put(String name, int value) {
        mParams.putInt(name, value);
    }

    public void put(String name, double value) {
        mParams.putDouble(name, value);
    }

    public void put(String name, Parcelable value) {
        mParams.putParcelable(name, value);
    }

    public boolean contains(String name) {
        return mParams.containsKey(name);
    }

    /** A number stored under the name is given as its text. */
    public String getString(String name) {
        Object value = mParams.get(name);
        return value == null ? null : value.toString();
    }

    /** A text stored under the name is parsed; 0 when nothing is stored. */
    public int getInt(String name) {
        Object value = mParams.get(name);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? 0 : Integer.parseInt(value.toString().trim());
    }

    public double getDouble(String name) {
        Object value = mParams.get(name);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value == null ? 0 : Double.parseDouble(value.toString().trim());
    }

    public Parcelable getParcelable(String name) {
        return mParams.getParcelable(name);
    }

    /** Same type and the same values under the same names. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Request) || ((Request) o).mRequestType != mRequestType) {
            return false;
        }
        Bundle other = ((Request) o).mParams;
        if (!other.keySet().equals(mParams.keySet())) {
            return false;
        }
        for (String key : mParams.keySet()) {
            Object a = mParams.get(key);
            Object b = other.get(key);
            if (a == null ? b != null : !a.equals(b)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 31 * mRequestType + mParams.keySet().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mRequestType);
        dest.writeBundle(mParams);
    }

    public static final Creator<Request> CREATOR = new Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel source) {
            int type = source.readInt();
            return new Request(type, source.readBundle(Request.class.getClassLoader()));
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };
}
