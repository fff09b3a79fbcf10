/*
 * Request body for redeemVoucher, serialized by Gson under the keys cardNumber and redeemCode.
 */
package app.voucher;

import com.google.gson.annotations.SerializedName;
public final class RedeemRequest {

    @SerializedName("cardNumber")
    private String cardNumber;

    @SerializedName("redeemCode")
    private String redeemCode;

    /**
     * A null argument is omitted from the JSON under Gson's default settings.
     */
    public RedeemRequest(String cardNumber, String redeemCode) {
        this.cardNumber = cardNumber;
        this.redeemCode = redeemCode;
    }
}
