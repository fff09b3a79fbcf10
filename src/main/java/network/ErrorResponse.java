/*
 * Gson fills these fields from the JSON keys errorCode and errorMessage; only the message has a
 * getter.
 */
package network;

import com.google.gson.annotations.SerializedName;

public final class ErrorResponse {

    @SerializedName("errorCode")
    private String errorCode;

    @SerializedName("errorMessage")
    private String errorMessage;

    public final String getErrorMessage() {
        return errorMessage;
    }
}
