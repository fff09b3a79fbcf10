/*
 * Callback that receives a String key and the boolean on/off state for that key.
 */
package callbacks;

public interface ToggleListener {
    void onToggle(String key, boolean isOn);
}
