/*
 * Enumerates four payment gateways, each paired with a display string that for some differs from
 * the constant name.
 */
package payment;

public enum PaymentGateway {
    IPay88("IPay88"),
    BraveDex("BRAVEDEX_EPAYMENT"),
    RevenueMonster("REVENUE_MONSTER"),
    MOLPay("MOLPay");

    private final String displayName;

    PaymentGateway(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

}
