/*
 * Holds what is needed to turn JSON into an ErrorResponse: the application context taken from
 * AppControlManager, a Gson instance, and the ErrorResponse type from ErrorTypeToken, all set once
 * in the constructor.
 */
package network;

import android.content.Context;

import app.update.AppControlManager;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class ErrorParser {

    public final Context context;

    public final Gson gson;

    public final Type errorType;

    public ErrorParser() {
        context = AppControlManager.getInstance().context;
        gson = new Gson();
        errorType = new ErrorTypeToken().getType();
    }
}
