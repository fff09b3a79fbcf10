/*
 * Holds fixed lists of accepted values (a single auth provider, three gender options and a single
 * contact type) plus the compiled pattern that password input must match.
 */
package app.constants;

import java.util.regex.Pattern;

import member.AuthProvider;
import member.IdentifierType;
import member.UserAccount;

public final class ValidationConstants {
    public static final AuthProvider[] providers = {AuthProvider.XILNEX_EMAIL};
    public static final UserAccount.UserProfile.Gender[] genders = {UserAccount.UserProfile.Gender.MALE,
        UserAccount.UserProfile.Gender.FEMALE, UserAccount.UserProfile.Gender.NOT_SPECIFIED};
    public static final IdentifierType[] contactTypes = {IdentifierType.EMAIL};
    // Allowed: word characters, space and @ % + \ / ! # $ ^ ? : , ( ) . { } [ ] ~ - _ ; 6 to 16 characters
    public static final Pattern passwordPattern = Pattern.compile("^[@%+\\\\/!#$^?:,().{}\\[\\]~\\-_ \\w]{6,16}$");
}
