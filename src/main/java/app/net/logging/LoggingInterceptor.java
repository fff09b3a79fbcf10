/*
 * An OkHttp interceptor that first adds configured headers and query parameters to every request.
 * Then, unless logging is off, it logs the request and the timed response through LogPrinter. A
 * body is logged only when its content type is textual (json, xml, plain or html); otherwise only
 * a summary is logged. The Builder itself is kept as config, so later changes to its fields and
 * maps apply to later requests, while enabled is copied once at construction.
 */
package app.net.logging;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import android.text.TextUtils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class LoggingInterceptor implements Interceptor {
    /**
     * Shared settings object, held by reference rather than copied.
     */
    public final Builder config;
    public final boolean enabled;

    public LoggingInterceptor(Builder builder) {
        this.config = builder;
        this.enabled = builder.enabled;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        // Each entry is added with addHeader, which keeps any header of the same name already on
        // the request.
        if (config.requestHeaders.size() > 0) {
            Request.Builder rBuilder = request.newBuilder();
            for (String key : config.requestHeaders.keySet()) {
                rBuilder.addHeader(key, config.requestHeaders.get(key));
            }
            request = rBuilder.build();
        }
        // Entries in responseHeaders are appended to the URL as query parameters; {"v": "2"} turns
        // /items into /items?v=2.
        if (config.responseHeaders.size() > 0) {
            HttpUrl httpUrl = request.url();
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (String key : config.responseHeaders.keySet()) {
                urlBuilder.addQueryParameter(key, config.responseHeaders.get(key));
            }
            Request.Builder urlRequestBuilder = request.newBuilder();
            urlRequestBuilder.url(urlBuilder.build());
            request = urlRequestBuilder.build();
        }

        // The header and query changes above are applied even when logging is off.
        if (!enabled || config.level == LogLevel.NONE) {
            return chain.proceed(request);
        }
        RequestBody requestBody = request.body();
        String requestContentType = null;
        if (requestBody != null) {
            if (requestBody.contentType() != null) {
                requestContentType = requestBody.contentType().toString();
            }
        }
        // A request with no body, or with a body that has no content type, counts as not readable
        // and is logged without its body.
        if (!isReadableType(requestContentType)) {
            LogPrinter.logRequest(config, request);
        } else {
            LogPrinter.logRequestBody(config, request);
        }

        // log response
        long startTime = System.nanoTime();
        // The measured time covers only the downstream proceed call.
        Response response = chain.proceed(request);
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
        List<String> pathSegments = request.url().pathSegments();
        String protocol = response.protocol().toString();
        int code = response.code();
        boolean success = response.isSuccessful();
        String message = response.message();
        ResponseBody responseBody = response.body();
        MediaType contentType = responseBody.contentType();
        String contentTypeString = null;
        if (contentType != null) {
            contentTypeString = contentType.toString();
        }
        if (!isReadableType(contentTypeString)) {
            LogPrinter.logResponse(config, tookMs, success, code, protocol, pathSegments, message);
        } else {
            // string() consumes the body, so a new body is built from the full text.
            // Only the logged copy is truncated.
            String responseBodyString = responseBody.string();
            String loggedBodyString = LogPrinter.truncate(responseBodyString);
            // The full URL string of the response's request is passed as host.
            String host = response.request().url().toString();
            LogPrinter.logResponseBody(config, tookMs, success, code, protocol, loggedBodyString, pathSegments, message, host);
            ResponseBody body = ResponseBody.create(contentType, responseBodyString);
            Response.Builder responseBuilder = response.newBuilder();
            responseBuilder.body(body);
            response = responseBuilder.build();
        }
        return response;
    }

    /**
     * Matching is by substring, so "application/json; charset=utf-8" and "application/problem+xml"
     * both count as readable; null never does.
     */
    public final boolean isReadableType(String contentType) {
        return contentType != null && (
                contentType.contains("json") || contentType.contains("xml") || contentType.contains("plain") || contentType.contains("html")
        );
    }

    /**
     * Mutable settings that the interceptor reads on every call.
     */
    public static final class Builder {

        public String requestTag;
        public String responseTag;

        public int indent = 4;
        /**
         * Default level; logging also needs enabled set to true, and that field starts out false.
         */
        public LogLevel level = LogLevel.BASIC;
        public boolean enabled;

        /**
         * Iteration order of a HashMap is unspecified, so added headers and parameters do not keep
         * insertion order.
         */
        public final HashMap<String, String> requestHeaders = new HashMap<>();
        public final HashMap<String, String> responseHeaders = new HashMap<>();

        /**
         * Tags that TextUtils.isEmpty treats as empty fall back to "LoggingI".
         */
        public final String resolveTag(boolean request) {
            String defaultTag = "LoggingI";
            if (request) {
                return TextUtils.isEmpty(requestTag) ? defaultTag : requestTag;
            } else {
                return TextUtils.isEmpty(responseTag) ? defaultTag : responseTag;
            }
        }
    }
}
