package model;

import com.google.gson.annotations.SerializedName;

import errors.AppException;
import result.Result;

/**
 * A top-up payment as the payment service answers it; paymentStatus "00" means paid.
 */
public final class PaymentResult {
    @SerializedName("referenceNo") public String referenceNo;
    @SerializedName("amount") public double amount;
    @SerializedName("paymentStatus") public String paymentStatus;
    @SerializedName("paymentMessage") public String paymentMessage;

    /**
     * Passes a paid result on; any other status fails with the gateway's message.
     */
    public static Result<PaymentResult> paid(PaymentResult result) {
        // The literal comes first, so a null status counts as unpaid instead of throwing.
        if ("00".equals(result.paymentStatus)) {
            return Result.just(result);
        }
        // The gateway's message is passed on as it is, even when it is null.
        return Result.error(new AppException(result.paymentMessage, null));
    }
}
