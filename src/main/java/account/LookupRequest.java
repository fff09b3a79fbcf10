/*
 * Gson body holding username, serialNumber and code, plus an xLookup object that the constructor
 * leaves null.
 */
package account;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public final class LookupRequest
{
    @SerializedName("code")
    private String code;

    @SerializedName("serialNumber")
    private String serialNumber;

    @SerializedName("username")
    private String username;

    @SerializedName("xLookup")
    private LookupChoices xLookup;

    public LookupRequest(String username, String serialNumber, String code)
    {
        this.username = username;
        this.serialNumber = serialNumber;
        this.code = code;
    }

    /**
     * As an inner, non-static class, an instance needs an enclosing LookupRequest; its raw
     * ArrayList fields declare no element type, so Gson has no element type to read the entries
     * into.
     */
    public final class LookupChoices
    {
        @SerializedName("lookupSelection")
        private ArrayList lookupSelection;

        @SerializedName("lookupValue")
        private ArrayList lookupValue;
    }
}
