// Stand-in for the loyalty backend, which cannot be had here: the in-memory state of the
// stand-in server (members, tokens, OTP serials, catalogues, ...), filled from the seed file
// (stubs/backend/seed.json) and changed only by requests and the test hooks.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Store {
    /** The app's wire format for dates (util/DateFormatter, account/Profile), always UTC here. */
    static final DateTimeFormatter WIRE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).withZone(ZoneOffset.UTC);

    static final String REGISTER = "REGISTER", LOGIN = "LOGIN", RESET = "RESET", BINDING = "BINDING";

    /** A member: an app account (username set) or a POS-only client that an account may bind. */
    static final class Member {
        String username;
        String password;
        String uid;
        long clientId;
        boolean verified;
        Instant lastLogin;
        String boundBy;
        String lastMail;
        JsonObject profile = new JsonObject();
        JsonArray cards = new JsonArray();
        JsonArray transactions = new JsonArray();
        JsonArray rewards = new JsonArray();
        JsonArray sales = new JsonArray();
        /** campaignId -> {"status": ..., "progress": {rulesId: n}}. */
        JsonObject campaigns = new JsonObject();
    }

    record Token(String value, Member member, Instant expires) {
    }

    static final class Otp {
        String serial, username, purpose, code;
        Long clientId;
        Instant expires;
        boolean verified, used;
    }

    final List<Member> members = new ArrayList<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, Otp> otps = new HashMap<>();
    final Map<String, String> lastOtpCode = new HashMap<>();
    final Map<String, JsonObject> sessionKeys = new HashMap<>();
    final Map<String, JsonObject> payments = new HashMap<>();
    final JsonArray countries, tags, catalogues, campaigns, messages;
    final JsonObject outlets;
    final Map<String, JsonObject> appControl = new HashMap<>();
    Duration tokenLifetime;
    Duration otpLifetime;
    boolean paymentsApproved;
    /** Where an issued OTP goes, as an SMS would take it; main() prints it. */
    java.util.function.BiConsumer<String, String> sms = (username, code) -> { };
    private final SecureRandom random = new SecureRandom();
    private long nextId = 900000;

    Store(JsonObject seed) {
        tokenLifetime = Duration.ofMinutes(seed.has("tokenLifetimeMinutes") ? seed.get("tokenLifetimeMinutes").getAsLong() : 1440);
        otpLifetime = Duration.ofMinutes(seed.has("otpLifetimeMinutes") ? seed.get("otpLifetimeMinutes").getAsLong() : 5);
        countries = array(seed, "countries");
        tags = array(seed, "tags");
        catalogues = array(seed, "catalogues");
        campaigns = array(seed, "campaigns");
        messages = array(seed, "messages");
        outlets = seed.has("outlets") ? seed.getAsJsonObject("outlets") : new JsonObject();
        for (JsonElement e : array(seed, "appControl")) {
            appControl.put(e.getAsJsonObject().get("packageName").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : array(seed, "members")) {
            JsonObject o = e.getAsJsonObject();
            Member m = new Member();
            m.username = o.has("username") ? key(o.get("username").getAsString()) : null;
            m.password = o.has("password") ? o.get("password").getAsString() : null;
            m.verified = o.has("verified") && o.get("verified").getAsBoolean();
            m.profile = o.getAsJsonObject("profile");
            m.clientId = m.profile.get("xilnexClientId").getAsLong();
            m.uid = "acc-" + m.clientId;
            m.cards = array(o, "cards");
            m.transactions = array(o, "transactions");
            // The backend always sends these lists, empty when there is nothing in them.
            m.cards.forEach(c -> listOf(c.getAsJsonObject(), "affiliatesLog"));
            m.transactions.forEach(t -> listOf(t.getAsJsonObject(), "transactionDetails"));
            m.rewards = array(o, "rewards");
            m.sales = array(o, "sales");
            if (o.has("campaigns")) m.campaigns = o.getAsJsonObject("campaigns");
            members.add(m);
        }
    }

    static JsonObject loadSeed(Path file) throws IOException {
        if (file != null && Files.isRegularFile(file)) {
            return JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IOException("seed file not found: " + file + " (set -Dbackend.seed=...)");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static JsonArray array(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    static String key(String username) {
        return username == null ? null : username.trim().toLowerCase(Locale.ROOT);
    }

    static String iso(Instant t) {
        return t == null ? null : WIRE.format(t);
    }

    /** Parses a wire date; null when missing or malformed. */
    static Instant instant(JsonObject o, String name) {
        if (o == null || !o.has(name) || o.get(name).isJsonNull()) return null;
        try {
            return Instant.parse(o.get(name).getAsString());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Instant now() {
        return Instant.now().truncatedTo(ChronoUnit.MILLIS);
    }

    synchronized long nextId() {
        return ++nextId;
    }

    String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    String randomKey(int n) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    // ---- members -------------------------------------------------------------------------------

    /** The app account with this username, or null. */
    Member account(String username) {
        String k = key(username);
        if (k == null || k.isEmpty()) return null;
        for (Member m : members) if (k.equals(m.username)) return m;
        return null;
    }

    Member requireAccount(String username) {
        Member m = account(username);
        if (m == null) throw ApiError.notFound("ACCOUNT_NOT_FOUND", "No account is registered for " + username + ".");
        return m;
    }

    Member byClientId(long id) {
        for (Member m : members) if (m.clientId == id) return m;
        return null;
    }

    /** The member's first active card, which holds the points and credits the app shows. */
    JsonObject primaryCard(Member m) {
        for (JsonElement c : m.cards) {
            JsonObject card = c.getAsJsonObject();
            if (!card.has("status") || card.get("status").getAsBoolean()) return card;
        }
        return null;
    }

    JsonObject newCard(Member m) {
        JsonObject card = new JsonObject();
        Instant now = now();
        card.addProperty("id", nextId());
        card.addProperty("cardNumber", String.format("8800%012d", m.clientId));
        card.addProperty("cardHolder", (text(m.profile, "firstName") + " " + text(m.profile, "lastName")).trim());
        card.addProperty("cardType", 1);
        card.addProperty("cardTypeName", "Member");
        card.addProperty("validUntil", iso(now.plus(Duration.ofDays(365))));
        card.addProperty("status", true);
        listOf(card, "affiliatesLog");
        for (String f : new String[]{"currentPoint", "previousPoint", "currentCredit", "previousCredit",
                "currentOrdinaryPoint", "previousOrdinaryPoint", "lifeTimeOrdinaryPoint"}) {
            card.addProperty(f, 0.0);
        }
        return card;
    }

    static JsonObject listOf(JsonObject o, String name) {
        if (!o.has(name) || o.get(name).isJsonNull()) o.add(name, new JsonArray());
        return o;
    }

    static String text(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    // ---- tokens --------------------------------------------------------------------------------

    Token issueToken(Member m) {
        Token t = new Token(randomKey(32), m, now().plus(tokenLifetime));
        tokens.put(t.value(), t);
        m.lastLogin = now();
        return t;
    }

    /** The member behind a token header; 401 when it is missing, unknown or expired. */
    Token checkToken(String header) {
        if (header == null || header.isBlank()) throw new ApiError(401, "TOKEN_MISSING", "Please sign in to continue.");
        Token t = tokens.get(header.trim());
        if (t == null) throw new ApiError(401, "TOKEN_INVALID", "Your session is not valid. Please sign in again.");
        if (!t.expires().isAfter(Instant.now())) {
            tokens.remove(t.value());
            throw new ApiError(401, "TOKEN_EXPIRED", "Your session has expired. Please sign in again.");
        }
        return t;
    }

    void revokeTokens(Member m) {
        tokens.values().removeIf(t -> t.member() == m);
    }

    // ---- OTP -----------------------------------------------------------------------------------

    Otp issueOtp(String username, String purpose) {
        Otp o = new Otp();
        o.serial = randomKey(8);
        o.username = key(username);
        o.purpose = purpose;
        o.code = randomDigits(6);
        o.expires = now().plus(otpLifetime);
        otps.put(o.serial, o);
        lastOtpCode.put(o.username, o.code);
        sms.accept(o.username, o.code);
        return o;
    }

    /** Checks a code against its serial, for this username and purpose, and marks it verified. */
    Otp verifyOtp(String username, String serial, String code, String purpose) {
        if (isBlank(username) || isBlank(serial) || isBlank(code)) {
            throw ApiError.badRequest("username, serial number and code are required.");
        }
        Otp o = otps.get(serial.trim());
        if (o == null || !o.purpose.equals(purpose) || !o.username.equals(key(username)) || o.used) {
            throw new ApiError(400, "INVALID_SERIAL", "The verification request is not valid. Please request a new code.");
        }
        if (!o.expires.isAfter(Instant.now())) {
            throw new ApiError(400, "OTP_EXPIRED", "The verification code has expired. Please request a new code.");
        }
        if (!o.code.equals(code.trim())) throw new ApiError(400, "INVALID_OTP", "Wrong verification code entered.");
        o.verified = true;
        return o;
    }

    static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }
}
