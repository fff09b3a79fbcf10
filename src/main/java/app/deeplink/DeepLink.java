/*
 * A Parcelable link target made of a Destination and an optional string map of parameters. The
 * destination is written as its enum ordinal, with -1 for null, and the map as a Serializable; the
 * parcel constructor reads both back in the same order.
 */
package app.deeplink;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public final class DeepLink implements Parcelable {
    public static final Creator < DeepLink > CREATOR = new Creator < DeepLink > () {
        @Override
        public final DeepLink createFromParcel(final Parcel parcel) {
            return new DeepLink(parcel);
        }

        @Override
        public final DeepLink[] newArray(final int n) {
            return new DeepLink[n];
        }
    };
    public Destination destination;
    public HashMap <  String, String > parameters;

    public DeepLink(final Destination destination, final HashMap <  String, String > parameters) {
        this.destination = destination;
        this.parameters = parameters;
    }

    /**
     * Reads fields in the order writeToParcel wrote them: the ordinal int first, then the
     * serialized map.
     */
    public DeepLink(final Parcel parcel) {
        Destination destination;
        final int int1 = parcel.readInt();
        if (int1 == -1) {
            destination = null;
        } else {
            // The stored ordinal indexes values() directly, so reordering the Destination
            // constants changes which one an existing parcel decodes to.
            destination = Destination.values()[int1];
        }
        this.destination = destination;
        this.parameters = (HashMap)parcel.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        int ordinal;
        // -1 marks a null destination, since no ordinal is negative.
        if (this.destination == null) {
            ordinal = -1;
        } else {
            ordinal = this.destination.ordinal();
        }
        parcel.writeInt(ordinal);
        parcel.writeSerializable(this.parameters);
    }

    /**
     * Constant order is part of the parcel format because ordinals are written.
     */
    public enum Destination {
        NEWS,
        REWARDS_CATALOGUES,
        REWARDS;
    }
}
