/*
 * A list of SalesType keys that can travel through an Android Parcel. It is written as the
 * constants' names and read back with SalesType.valueOf, so both sides must share the same enum
 * constants.
 */
package sales.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Narrows the purchase history to the given sales types; no keys means no filtering. Passed to
 * SalesHistoryFragment as the "__slc" argument.
 */
public final class SalesFilter implements Parcelable {
    public final ArrayList<SalesType> filterKeys;

    public SalesFilter(ArrayList<SalesType> filterKeys) {
        this.filterKeys = filterKeys;
    }

    public SalesFilter(Parcel in) {
        filterKeys = new ArrayList<>();
        // Example: written keys [DINE_IN, DELIVERY] arrive as "DINE_IN", "DELIVERY" and become the
        // same constants here; a name that is no SalesType constant makes valueOf throw
        // IllegalArgumentException.
        for (String name : in.createStringArrayList()) {
            filterKeys.add(SalesType.valueOf(name));
        }
    }

    public static final Parcelable.Creator<SalesFilter> CREATOR = new Parcelable.Creator<SalesFilter>() {
        @Override
        public SalesFilter createFromParcel(Parcel in) {
            return new SalesFilter(in);
        }

        @Override
        public SalesFilter[] newArray(int size) {
            return new SalesFilter[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // filterKeys must be non-null here, because the loop iterates it directly.
        ArrayList<String> names = new ArrayList<>();
        for (SalesType key : filterKeys) {
            names.add(key.name());
        }
        dest.writeStringList(names);
    }
}
