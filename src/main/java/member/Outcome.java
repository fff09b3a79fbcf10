/*
 * Success flag with a message, the value type authenticate declares.
 */
package member;

public final class Outcome {
    public boolean success;
    public String message;
    public Outcome(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
