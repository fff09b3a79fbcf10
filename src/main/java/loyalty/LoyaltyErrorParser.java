package loyalty;

import errors.AppException;

import java.io.IOException;
import java.lang.annotation.Annotation;

import network.ApiException;
import network.ErrorResponse;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Retrofit;

/**
 * Turns what a loyalty API call failed with into what the screens show: a 401 becomes the
 * not-signed-in ApiException; any other non-2xx answer an AppException with the errorMessage of
 * its {errorCode, errorMessage} body; a network failure an AppException keeping the IOException
 * (UnknownHostException, SocketTimeoutException ...) as its cause. Anything else is returned as it
 * is.
 */
public final class LoyaltyErrorParser {

    public static final String GENERIC_ERROR = "An error occurred";
    public static final String CONNECTION_ERROR = "Unable to connect. Please check your internet connection and try again.";

    public final Converter<ResponseBody, ErrorResponse> converter;

    public LoyaltyErrorParser(Retrofit retrofit) {
        // Retrofit hands back the converter registered for ErrorResponse, here Gson's.
        converter = retrofit.responseBodyConverter(ErrorResponse.class, new Annotation[0]);
    }

    public Throwable parseThrowable(Throwable throwable) {
        if (throwable instanceof HttpException) {
            HttpException http = (HttpException) throwable;
            // A 401 is answered before any body is read; its server message is never shown.
            if (http.code() == 401) {
                return new ApiException();
            }
            // The HttpException stays as the cause, so its status code can still be read.
            return new AppException(errorMessage(http.response().errorBody()), throwable);
        }
        // Network failures such as timeouts and unknown hosts all get the same connection text.
        if (throwable instanceof IOException) {
            return new AppException(CONNECTION_ERROR, throwable);
        }
        // Neither HTTP nor network, for example an exception thrown in a mapper: returned
        // unchanged.
        return throwable;
    }

    /**
     * The body's errorMessage; the generic text when there is none or the body is not that JSON.
     */
    public String errorMessage(ResponseBody body) {
        if (body != null) {
            try {
                ErrorResponse error = converter.convert(body);
                // A blank or whitespace-only message counts as none and gives GENERIC_ERROR.
                if (error != null && error.getErrorMessage() != null && !error.getErrorMessage().trim().isEmpty()) {
                    return error.getErrorMessage();
                }
            } catch (IOException | RuntimeException ignored) {
                // not an error body of the loyalty API
            }
        }
        return GENERIC_ERROR;
    }
}
