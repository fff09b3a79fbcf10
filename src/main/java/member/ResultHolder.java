/*
 * Immutable box around a single LoginResult.
 */
package member;

public final class ResultHolder {
    public final LoginResult result;

    public ResultHolder(LoginResult result) {
        this.result = result;
    }
}
