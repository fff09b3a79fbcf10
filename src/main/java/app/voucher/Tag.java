/*
 * Gson model of a voucher tag that pairs tagName with a separate displayName, both read only
 * through getters.
 */
package app.voucher;

import com.google.gson.annotations.SerializedName;
public final class Tag {

    @SerializedName("tagName")
    private String tagName;

    @SerializedName("displayName")
    private String displayName;

    public final String getTagName() {
        return tagName;
    }

    public final String getDisplayName() {
        return displayName;
    }
}
