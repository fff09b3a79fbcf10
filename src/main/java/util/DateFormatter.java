/*
 * Turns the backend's UTC timestamps, with milliseconds and a literal Z, into Dates, and formats
 * Dates as day, short English month and year for display.
 */
package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the backend's ISO dates (as the app writes them, see account.Profile) and formats dates for
 * display.
 */
public final class DateFormatter {
    private static final String WIRE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String DISPLAY_PATTERN = "dd MMM yyyy";

    private DateFormatter() {
    }

    public static Date parse(final String value) throws ParseException {
        if (value == null) {
            throw new IllegalArgumentException("date is null");
        }
        final SimpleDateFormat format = new SimpleDateFormat(WIRE_PATTERN, Locale.ENGLISH);
        // The Z is a quoted literal, so without setting UTC here the time would be read in the
        // device's zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(value);
    }

    public static String format(final Date date) {
        return new SimpleDateFormat(DISPLAY_PATTERN, Locale.ENGLISH).format(date);
    }
}
