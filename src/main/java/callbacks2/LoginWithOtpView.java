package callbacks2;

/**
 * The one-time code login screen as its presenter sees it.
 */
public interface LoginWithOtpView {
}
