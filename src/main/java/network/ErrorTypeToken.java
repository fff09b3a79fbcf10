/*
 * Subclassing TypeToken captures the ErrorResponse type so Gson can use it.
 */
package network;

import com.google.gson.reflect.TypeToken;

class ErrorTypeToken extends TypeToken<ErrorResponse> {

    public ErrorTypeToken() { }
}
