package app.membership;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for six strings, each of which may be null.
 */
public final class LoyaltyInfo implements Parcelable {
    public String value1;
    public String value2;
    public String value3;
    public String value4;
    public String value5;
    public String value6;

    public static final Parcelable.Creator<LoyaltyInfo> CREATOR = new Parcelable.Creator<LoyaltyInfo>() {
        @Override
        public LoyaltyInfo createFromParcel(Parcel in) {
            return new LoyaltyInfo(in);
        }

        @Override
        public LoyaltyInfo[] newArray(int size) {
            return new LoyaltyInfo[size];
        }
    };

    public LoyaltyInfo(String v1, String v2, String v3, String v4, String v5, String v6) {
        this.value1 = v1;
        this.value2 = v2;
        this.value3 = v3;
        this.value4 = v4;
        this.value5 = v5;
        this.value6 = v6;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The constructor that reads a parcel reads in this same order, so any new field must be
        // added at the same spot in both.
        dest.writeString(this.value1);
        dest.writeString(this.value2);
        dest.writeString(this.value3);
        dest.writeString(this.value4);
        dest.writeString(this.value5);
        dest.writeString(this.value6);
    }

    public LoyaltyInfo(Parcel in) {
        this.value1 = in.readString();
        this.value2 = in.readString();
        this.value3 = in.readString();
        this.value4 = in.readString();
        this.value5 = in.readString();
        this.value6 = in.readString();
    }
}
