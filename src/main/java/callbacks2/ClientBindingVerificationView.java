package callbacks2;

/**
 * The client binding code verification screen as its presenter sees it.
 */
public interface ClientBindingVerificationView {
}
