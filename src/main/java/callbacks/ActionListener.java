/*
 * Single-method callback taking no arguments; implementers define what onAction does.
 */
package callbacks;

public interface ActionListener {
    void onAction();
}
