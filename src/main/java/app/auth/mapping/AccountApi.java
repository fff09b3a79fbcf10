package app.auth.mapping;

import account.TokenDetails;
import member.IdentifierType;
import member.LoginResult;
import member.UserAccount;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The auth gateway: the Retrofit account service, the profile cache shared by the auth screens,
 * and the conversions between the service's fields and the app's.
 */
public final class AccountApi {
    /**
     * The last profile fetched and when; the cache actions in this package set it back to null.
     */
    public static UserAccount.UserProfile cachedProfile;
    /**
     * cacheDuration is five minutes in milliseconds, 300000; cachedAt is only meaningful while
     * cachedProfile is not null.
     */
    public static long cachedAt;
    public static final long cacheDuration = TimeUnit.MINUTES.toMillis(5);

    public final app.account.network.AccountApi service;

    public AccountApi(app.account.network.AccountApi service) {
        this.service = service;
    }

    /**
     * The session a token answer stands for; username is the name the user signed in with, or null
     * when only the token is checked.
     */
    public static LoginResult login(AccountApi api, TokenDetails details, String username) {
        // The token answer's fields go across unchanged, with username passed through as given.
        return new LoginResult(username, details.getToken(), details.getUid(), details.getTokenSource(),
                details.isVerified(), details.getLastLoginDate(), details.getExpiredOnDate());
    }

    public ArrayList<String> toLookupFields(ArrayList<IdentifierType> types) {
        ArrayList<String> fields = new ArrayList<>();
        for (IdentifierType type : types) {
            // Each type becomes its constant name, in list order; an empty list gives an empty
            // list.
            fields.add(type.name());
        }
        return fields;
    }

    public static UserAccount.UserProfile.Race toRace(String race) {
        return UserAccount.UserProfile.Race.stringToRace(race);
    }

    public static UserAccount.UserProfile.Gender toGender(String gender) {
        // Matched by display name, the same text formatGender writes, so a gender read back from
        // the wire matches.
        return UserAccount.UserProfile.Gender.getGenderFromDisplayName(gender,
                java.util.Arrays.asList(UserAccount.UserProfile.Gender.values()));
    }

    /**
     * The wire form of a gender, its display name ("Male").
     */
    public static String formatGender(UserAccount.UserProfile.Gender gender) {
        // A null gender stays null instead of becoming text.
        return gender == null ? null : gender.getDisplayName();
    }

    /**
     * The wire form of a race, its constant name ("MALAY"), which toRace reads back.
     */
    public static String formatRace(UserAccount.UserProfile.Race race) {
        return race == null ? null : race.name();
    }

    /**
     * The wire form of a date, as the service writes it.
     */
    public static String formatDate(Date date) {
        if (date == null) {
            return null;
        }
        // A new format on every call, since SimpleDateFormat is not thread-safe; Locale.ENGLISH
        // keeps the digits ASCII whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        // The Z in the pattern is a literal, so the time has to be formatted in UTC for the text
        // to be true.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
