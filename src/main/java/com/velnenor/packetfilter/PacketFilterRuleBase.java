package com.velnenor.packetfilter;

import android.os.Parcel;
import android.os.Parcelable;

public class PacketFilterRuleBase implements Parcelable {
    public String mPackageName;

    public String mURL;

    /**
     * Create a new empty PacketFilterRuleBase.
     */
    public PacketFilterRuleBase() {
        // Nothing to do
    }

    /**
     * Create a new PacketFilterRuleBase object filtering on package name only.
     *
     * @param packageName - Filters on the name of a package.
     */
    public PacketFilterRuleBase(String packageName) {
        mPackageName = packageName;
    }

    /**
     * Create a new PacketFilterRuleBase object filtering on both package name
     * and URL.
     *
     * @param packageName - Filter on the name of a package.
     * @param URL - Filter on the URL of destination.
     */
    public PacketFilterRuleBase(String packageName, String URL) {
        mPackageName = packageName;
        mURL = URL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PacketFilterRuleBase> CREATOR
            = new Parcelable.Creator<PacketFilterRuleBase>() {
        @Override
        public PacketFilterRuleBase createFromParcel(Parcel in) {
            // Fields are read in the same order writeToParcel writes them, package name then URL.
            // Reordering either side swaps the two values.
            PacketFilterRuleBase rule = new PacketFilterRuleBase();
            rule.mPackageName = in.readString();
            rule.mURL = in.readString();
            return rule;
        }

        @Override
        public PacketFilterRuleBase[] newArray(int size) {
            return new PacketFilterRuleBase[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // The order must match createFromParcel. Null fields survive the round trip, because
        // writeString and readString both carry null.
        dest.writeString(mPackageName);
        dest.writeString(mURL);
    }

    @Override
    public String toString() {
        // Unset fields print as "null", for example "(com.example,null)".
        return "(" + mPackageName + "," + mURL + ")";
    }
}
