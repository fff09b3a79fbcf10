package listener;

import model.PaymentResult;

/**
 * The top-up screen's host, told of each payment the gateway answered.
 */
public interface PaymentResultListener {
    /**
     * Called once for each payment the gateway answered, with that answer.
     */
    void onPaymentResult(PaymentResult result);
}
