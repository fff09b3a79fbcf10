package app.voucher;

/**
 * Request body that sends the catalogue id under the "voucherMasterId" key.
 */
public final class PurchaseRequest {

    @k9.b_2("voucherMasterId")
    private long voucherMasterId;

    public PurchaseRequest(long voucherId) {
        this.voucherMasterId = voucherId;
    }
}
