/*
 * Holds string pairs in a HashMap and carries them across processes as a Parcelable. The varargs
 * constructor and put fill the map, writeToParcel flattens it, CREATOR rebuilds an equal map, and
 * equals and hashCode compare only the map contents.
 */
package com.velnenor.ga;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * A key/value record that GAManager builds and IGAService carries to the analytics service.
 * Values may be null.
 */
public class GAEvent implements Parcelable {
    private final HashMap<String, String> mValues = new HashMap<String, String>();

    /**
     * @param keysAndValues alternating keys and values, e.g. "tid", "UA-1", "event", "timing"
     */
    public GAEvent(String... keysAndValues) {
        // Reads pairs, so the arguments must come in an even number; an odd count reads one past
        // the end and throws ArrayIndexOutOfBoundsException, and a repeated key keeps its last
        // value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            mValues.put(keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    public void put(String key, String value) {
        mValues.put(key, value);
    }

    public boolean containsKey(String key) {
        return mValues.containsKey(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count first, then each key followed by its value. CREATOR reads the same order.
        dest.writeInt(mValues.size());
        for (HashMap.Entry<String, String> entry : mValues.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static final Parcelable.Creator<GAEvent> CREATOR = new Parcelable.Creator<GAEvent>() {
        @Override
        public GAEvent createFromParcel(Parcel in) {
            GAEvent event = new GAEvent();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                // Arguments are evaluated left to right, so the first readString is the key; the
                // HashMap's iteration order on writing does not matter because the rebuilt map is
                // looked up by key.
                event.mValues.put(in.readString(), in.readString());
            }
            return event;
        }

        @Override
        public GAEvent[] newArray(int size) {
            return new GAEvent[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return o instanceof GAEvent && mValues.equals(((GAEvent) o).mValues);
    }

    @Override
    public int hashCode() {
        return mValues.hashCode();
    }
}
