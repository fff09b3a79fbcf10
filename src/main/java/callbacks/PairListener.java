/*
 * Single-method callback that receives a String key and a String value as a pair.
 */
package callbacks;

public interface PairListener {
    void onPair(String key, String value);
}
