package callbacks2;

/**
 * The email password reset screen as its presenter sees it.
 */
public interface ResetPasswordView {
}
