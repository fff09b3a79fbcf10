package app.voucher;

import java.util.List;

/**
 * Wrapper for the tag response, whose list sits under the "tagMasters" key.
 */
public final class TagList {

    @k9.b_2("tagMasters")
    private List<Tag> tagMasters;

    public final List<Tag> getTagMasters() {
        return tagMasters;
    }
}
