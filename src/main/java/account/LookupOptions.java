/*
 * Two string lists sent under the lookupValue and lookupSelection keys; the constructor keeps the
 * caller's lists by reference, so later changes to them appear when Gson serializes.
 */
package account;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public final class LookupOptions
{
    @SerializedName("lookupValue")
    private final ArrayList<String> lookupValue;

    @SerializedName("lookupSelection")
    private final ArrayList<String> lookupSelection;

    public LookupOptions(ArrayList<String> lookupValue, ArrayList<String> lookupSelection)
    {
        this.lookupValue = lookupValue;
        this.lookupSelection = lookupSelection;
    }
}
