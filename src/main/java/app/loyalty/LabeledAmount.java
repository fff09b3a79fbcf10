/*
 * Mutable label and double amount; the constructor takes the amount first.
 */
package app.loyalty;

public final class LabeledAmount {

    public String label;
    public double amount;

    public LabeledAmount(double amount, String label) {
        this.amount = amount;
        this.label = label;
    }

}
