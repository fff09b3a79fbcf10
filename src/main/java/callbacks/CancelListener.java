/*
 * Single-method callback taking no arguments; implementers define what onCancel does.
 */
package callbacks;

public interface CancelListener {
    void onCancel();
}
