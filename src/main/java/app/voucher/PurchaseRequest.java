/*
 * Request body for purchaseVoucher; Gson writes its single id under the key voucherMasterId.
 */
package app.voucher;

import com.google.gson.annotations.SerializedName;
public final class PurchaseRequest {

    @SerializedName("voucherMasterId")
    private long voucherMasterId;

    public PurchaseRequest(long voucherId) {
        this.voucherMasterId = voucherId;
    }
}
