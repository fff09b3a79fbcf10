/*
 * Carries six nullable strings for one card transaction across Android component boundaries by way
 * of a Parcel. The public constructor sets the fields directly. writeToParcel and the Parcel
 * constructor serialize them in one fixed order, and CREATOR lets the framework rebuild single
 * instances and arrays.
 */
package app.membership;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for a card transaction's six strings, each of which may be null.
 */
public final class LoyaltyInfo implements Parcelable {
    public String cardNumber;
    public String amount;
    public String status;
    public String transactionNumber;
    public String timestamp;
    public String remarks;

    /**
     * Android looks this field up by name when unparceling, so it must stay public, static and
     * named CREATOR.
     */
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

    public LoyaltyInfo(String cardNumber, String amount, String status, String transactionNumber, String timestamp, String remarks) {
        this.cardNumber = cardNumber;
        this.amount = amount;
        this.status = status;
        this.transactionNumber = transactionNumber;
        this.timestamp = timestamp;
        this.remarks = remarks;
    }

    /**
     * Zero, because no field holds a file descriptor.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in the Parcel constructor; swapping two lines
        // would silently swap those two values on the receiving side.
        dest.writeString(this.cardNumber);
        dest.writeString(this.amount);
        dest.writeString(this.status);
        dest.writeString(this.transactionNumber);
        dest.writeString(this.timestamp);
        dest.writeString(this.remarks);
    }

    /**
     * Reads in the same order as writeToParcel; a null written by writeString comes back as null
     * from readString.
     */
    public LoyaltyInfo(Parcel in) {
        this.cardNumber = in.readString();
        this.amount = in.readString();
        this.status = in.readString();
        this.transactionNumber = in.readString();
        this.timestamp = in.readString();
        this.remarks = in.readString();
    }
}
