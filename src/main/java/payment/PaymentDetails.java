/*
 * Carries the details of one payment between Android components as a Parcelable. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order. Adding, removing or reordering a field therefore means changing
 * both places together.
 */
package payment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One BraveDex payment, handed to BraveDexActivity under the extra "_pr".
 */
public final class PaymentDetails implements Parcelable {

    public enum Environment {
        DEVELOPMENT,
        STAGING,
        PRODUCTION
    }

    public String developerKey;
    public long merchantId;
    public String hash;
    public Environment environment;
    public String invoiceNumber;
    public String redirectUrl;
    public String deliveryProvider;
    public String locationId;
    public String locationName;
    public String paymentAmount;
    public String paymentDescription;
    public String miscCharges;
    public String buyerEmail;
    public String buyerName;
    public String buyerPhone;
    public String callbackUrl;

    /**
     * Android calls this to rebuild instances from a Parcel and to make typed arrays of them.
     */
    public static final Parcelable.Creator<PaymentDetails> CREATOR = new Parcelable.Creator<PaymentDetails>() {
        @Override
        public PaymentDetails createFromParcel(Parcel in) {
            return new PaymentDetails(in);
        }

        @Override
        public PaymentDetails[] newArray(int size) {
            return new PaymentDetails[size];
        }
    };

    /**
     * Leaves every field null or zero, for the caller to fill in before the object is parceled.
     */
    public PaymentDetails() {
    }

    public PaymentDetails(Parcel in) {
        developerKey = in.readString();
        merchantId = in.readLong();
        hash = in.readString();
        // The enum is written with writeSerializable, so it is read back the same way and cast.
        environment = (Environment) in.readSerializable();
        invoiceNumber = in.readString();
        redirectUrl = in.readString();
        deliveryProvider = in.readString();
        locationId = in.readString();
        locationName = in.readString();
        paymentAmount = in.readString();
        paymentDescription = in.readString();
        miscCharges = in.readString();
        buyerEmail = in.readString();
        buyerName = in.readString();
        buyerPhone = in.readString();
        callbackUrl = in.readString();
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order.
        dest.writeString(developerKey);
        // The long merchantId pairs with readLong in the constructor; a type mismatch on either
        // side would shift every field read after it.
        dest.writeLong(merchantId);
        dest.writeString(hash);
        dest.writeSerializable(environment);
        dest.writeString(invoiceNumber);
        dest.writeString(redirectUrl);
        dest.writeString(deliveryProvider);
        dest.writeString(locationId);
        dest.writeString(locationName);
        dest.writeString(paymentAmount);
        dest.writeString(paymentDescription);
        dest.writeString(miscCharges);
        dest.writeString(buyerEmail);
        dest.writeString(buyerName);
        dest.writeString(buyerPhone);
        dest.writeString(callbackUrl);
    }
}
