/*
 * Sign-in kinds a credential can carry; authenticate switches on these.
 */
package member;

public enum AuthProvider {
    GUEST,
    XILNEX_EMAIL,
    XILNEX_PHONE,
    XILNEX_OTP,
    FACEBOOK,
}
