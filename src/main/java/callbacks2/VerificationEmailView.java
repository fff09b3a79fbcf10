package callbacks2;

/**
 * The resend verification email screen as its presenter sees it.
 */
public interface VerificationEmailView {
}
