/*
 * Single order kind, LIVEORDER, whose display name is the same text.
 */
package member;

public enum OrderType{
    LIVEORDER("LIVEORDER");

    private final String displayName;

    OrderType(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
