/*
 * Gson wrapper whose tagMasters array holds the tags; it is null if the key is absent.
 */
package app.voucher;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public final class TagList {

    @SerializedName("tagMasters")
    private List<Tag> tagMasters;

    public final List<Tag> getTagMasters() {
        return tagMasters;
    }
}
