/*
 * Single-method callback that receives a key and a value, both as Strings.
 */
package callbacks;

public interface KeyValueListener {
    void onKeyValue(String key, String value);
}
