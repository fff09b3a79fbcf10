/*
 * Lookup body whose username, serialNumber and code are fixed at construction, plus an optional
 * LookupOptions under xLookup. The three-argument constructor leaves xLookup null, which Gson's
 * default settings omit; the four-argument one nests the given options.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class SerialLookupRequest
{
    @SerializedName("username")
    private final String username;

    @SerializedName("serialNumber")
    private final String serialNumber;

    @SerializedName("code")
    private final String code;

    @SerializedName("xLookup")
    private LookupOptions xLookup;

    public SerialLookupRequest(String username, String serialNumber, String code)
    {
        this.username = username;
        this.serialNumber = serialNumber;
        this.code = code;
    }

    public SerialLookupRequest(
        String username, String serialNumber, String code, LookupOptions xLookup)
    {
        this.username = username;
        this.serialNumber = serialNumber;
        this.code = code;
        this.xLookup = xLookup;
    }
}
