/*
 * Immutable wrapper around one string value.
 */
package member;

public final class Token {
    public final String value;

    public Token(String value) {
        this.value = value;
    }
}
