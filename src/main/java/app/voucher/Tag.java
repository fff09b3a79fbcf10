package app.voucher;

/**
 * A tag that has both a machine name and a separate label for display.
 */
public final class Tag {

    @k9.b_2("tagName")
    private String tagName;

    @k9.b_2("displayName")
    private String displayName;

    public final String getTagName() {
        return tagName;
    }

    public final String getDisplayName() {
        return displayName;
    }
}
