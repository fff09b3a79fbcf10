/*
 * Three sign values; Transaction keeps one beside its amount.
 */
package app.loyalty;

public enum Sign {

    POSITIVE, NEGATIVE, NEUTRAL

}
