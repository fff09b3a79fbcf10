/*
 * Holds precompiled regular expressions for emails, passwords, ID numbers, names, numeric codes,
 * phone numbers and Latin-script text; each is anchored, so the whole input must match.
 */
package app.validation;

import java.util.regex.Pattern;

public final class ValidationPatterns {
    public static final Pattern EMAIL = Pattern.compile("^([\\w\\.\\-]+)@([\\w\\-]+)((\\.(\\w){2,3})+)$");
    private static final Pattern GENERAL_PASSWORD = Pattern.compile("^[@%+\\\\/!#$^?:,().{}\\[\\]~\\-_ \\w]{6,18}$");
    public static final Pattern ID_NUMBER = Pattern.compile("^[A-Za-z]{0,1}[0-9]{7,12}$");
    public static final Pattern NAME = Pattern.compile("^[A-Za-z '@/]+$");
    public static final Pattern NUMERIC_CODE = Pattern.compile("^[0-9-]{4,}$");
    /**
     * The leading plus is optional, so "+1234567", with seven digits, passes.
     */
    public static final Pattern PHONE_NUMBER = Pattern.compile("^[+]?[0-9]{6,14}$");
    private static final Pattern ROMAN_SCRIPT = Pattern.compile("^[A-Za-z0-9'.\\- ,&/]+$");
    private static final Pattern ROMAN_SCRIPT_NO_NUMBERS = Pattern.compile("^[A-Za-z ]+$");
}
