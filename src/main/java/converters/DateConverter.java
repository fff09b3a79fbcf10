package converters;

import java.util.Date;

/**
 * Turns a stored epoch-millisecond column back into a Date; a NULL column stays null.
 */
public final class DateConverter {
    private DateConverter() {
    }

    public static Date toDate(Long millis) {
        // The null check comes first, since unboxing a null Long would throw.
        return millis == null ? null : new Date(millis);
    }
}
