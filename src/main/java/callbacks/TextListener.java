/*
 * Single-method callback that hands implementers one String value.
 */
package callbacks;

public interface TextListener {
    void onText(String value);
}
