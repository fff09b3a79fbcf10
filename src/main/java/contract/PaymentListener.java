package contract;

/**
 * The top-up form the payment dialogs report to.
 */
public interface PaymentListener {
    /**
     * Called by the payment dialogs after the membership has changed.
     */
    void onMembershipUpdated();
}
