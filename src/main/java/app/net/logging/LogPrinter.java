/*
 * Formats and writes the request and response log lines for the logging interceptor, choosing the
 * detail from the builder's level. Requests are logged under resolveTag(true) and responses under
 * resolveTag(false). Each body method first writes its head line through the matching head method,
 * so a body never appears without its request or status line.
 */
package app.net.logging;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;
import okio.Buffer;

/**
 * Writes what LoggingInterceptor sees to the log under the builder's request and response tags.
 * BASIC gives the request and status lines, HEADERS adds the request headers, BODY adds the
 * bodies.
 */
final class LogPrinter {

    /**
     * Response bodies longer than this many characters are cut; the caller gets the cut text too.
     */
    static final int MAX_BODY_LENGTH = 1_000_000;

    private LogPrinter() {
    }

    static void logRequest(LoggingInterceptor.Builder config, Request request) {
        StringBuilder text = new StringBuilder(request.method()).append(' ').append(request.url());
        // HEADERS and BODY both add the header block on a new line after the method and URL.
        if (config.level == LogLevel.HEADERS || config.level == LogLevel.BODY) {
            text.append('\n').append(request.headers());
        }
        Log.i(config.resolveTag(true), text.toString());
    }

    static void logRequestBody(LoggingInterceptor.Builder config, Request request) {
        logRequest(config, request);
        if (config.level == LogLevel.BODY) {
            Buffer buffer = new Buffer();
            try {
                // The body is copied into an in-memory buffer and read back as UTF-8; if the write
                // fails, the exception text is logged instead of the body.
                request.body().writeTo(buffer);
                Log.i(config.resolveTag(true), buffer.readUtf8());
            } catch (IOException e) {
                Log.i(config.resolveTag(true), "body not readable: " + e);
            }
        }
    }

    static void logResponse(LoggingInterceptor.Builder config, long tookMs, boolean success, int code,
                            String protocol, List<String> pathSegments, String message) {
        // For example, protocol http/1.1, code 200, message OK, segments [api, sales] and 42 ms
        // give "http/1.1 200 OK /api/sales (42 ms)".
        String status = protocol + " " + code + " " + message + " /" + String.join("/", pathSegments)
                + " (" + tookMs + " ms)";
        // The line is the same either way; only failed responses are logged at warning level.
        if (success) {
            Log.i(config.resolveTag(false), status);
        } else {
            Log.w(config.resolveTag(false), status);
        }
    }

    static void logResponseBody(LoggingInterceptor.Builder config, long tookMs, boolean success, int code,
                                String protocol, String body, List<String> pathSegments, String message,
                                String url) {
        logResponse(config, tookMs, success, code, protocol, pathSegments, message);
        if (config.level == LogLevel.BODY) {
            // The body is preceded by the full URL, because the status line carries only the path.
            Log.i(config.resolveTag(false), url + "\n" + body);
        }
    }

    /**
     * A body up to the limit comes back unchanged; a 1,000,005-character body keeps its first
     * 1,000,000 characters.
     */
    static String truncate(String body) {
        return body.length() <= MAX_BODY_LENGTH ? body : body.substring(0, MAX_BODY_LENGTH);
    }
}
