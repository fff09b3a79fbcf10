/*
 * Logging levels; LoggingInterceptor skips all logging at NONE and passes the rest on through its
 * config.
 */
package app.net.logging;

public enum LogLevel {
    NONE,
    BASIC,
    HEADERS,
    BODY
}
