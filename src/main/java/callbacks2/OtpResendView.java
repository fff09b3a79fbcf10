package callbacks2;

/**
 * The screen that shows the one-time code progress dialog as its presenter sees it.
 */
public interface OtpResendView {
}
