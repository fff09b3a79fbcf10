/*
 * Wraps a Credential and copies its provider into type at construction, and
 * AuthRepository.authenticate switches on that copy. Changing credential.type later does not
 * update type.
 */
package member;

public final class LoginRequest {
    public AuthProvider type;
    public Credential request;

    public LoginRequest(Credential credential) {
        type = credential.type;
        request = credential;
    }

    public static final class Credential{
        public AuthProvider type;
        public String value;

        public Credential(AuthProvider type, String value) {
            this.type = type;
            this.value = value;
        }
    }
}
