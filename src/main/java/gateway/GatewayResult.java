package gateway;

/**
 * The outcome a payment gateway's screen hands back: success, or its status and message.
 */
public final class GatewayResult {
    public final boolean success;
    public final String status;
    public final String message;

    /**
     * None of the values is checked here.
     */
    public GatewayResult(boolean success, String status, String message) {
        this.success = success;
        this.status = status;
        this.message = message;
    }
}
