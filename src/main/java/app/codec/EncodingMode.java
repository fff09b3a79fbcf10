/*
 * Lists the selectable encoding modes: automatic, text, byte and numeric.
 */
package app.codec;

public enum EncodingMode {
    AUTO,
    TEXT,
    BYTE,
    NUMERIC
}
