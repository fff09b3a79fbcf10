package app.voucher;

/**
 * Request body for redeeming a code against a card; both values are sent as given.
 */
public final class RedeemRequest {

    @k9.b_2("cardNumber")
    private String cardNumber;

    @k9.b_2("redeemCode")
    private String redeemCode;

    public RedeemRequest(String cardNumber, String redeemCode) {
        this.cardNumber = cardNumber;
        this.redeemCode = redeemCode;
    }
}
