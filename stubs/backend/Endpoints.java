// Stand-in for the loyalty backend, which cannot be had here: the endpoint handlers of the
// in-memory server. JSON keys follow the app's model classes (account/, app/voucher/,
// app/publicmessages/, loyalty/model/, sales/model/, appstatus/, app/update/).
// Seed keys starting with "_" are internal (tags, feeds, outlets, payments) and never sent.
package backend;

import backend.BackendServer.Handler;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.BackendServer.Route;
import backend.Store.Member;
import backend.Store.Otp;
import backend.Store.Token;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static backend.Store.*;

final class Endpoints {
    /** Profile keys the server owns; the app sends them (as 0/false) but cannot change them. */
    private static final Set<String> SERVER_OWNED = Set.of("xilnexClientId", "createDate", "accountExpiration",
            "epRequiredToUpgrade", "epRequiredToMaintain", "targetEPToUpgrade", "targetEPToMaintain", "currentPoint",
            "targetPoint", "lifetimePointValue", "lastLifetimePointValue", "derivedRate", "buddyPoint", "pointFactor",
            "lifetimePointRenewDate", "accumulateValueRenewDate", "alternateLookup", "isEmailVerified", "verified");
    private static final Set<String> FEEDS = Set.of("primary", "secondary", "tertiary", "popup");
    private static final Set<String> GATEWAYS = Set.of("ipay88", "bravedex", "revenuemonster");
    private static final int SALES_PAGE = 20;
    private static final String CURRENCY = "MYR";

    final List<Route> routes = new ArrayList<>();
    private final Store s;

    Endpoints(Store store) {
        this.s = store;
        // AccountApi
        add("POST", "/api/accounts", false, this::register);
        add("GET", "/api/accounts", true, r -> profile(r.member()));
        add("POST", "/api/accounts/validate", false, this::validate);
        add("POST", "/api/accounts/ResetPassword", false, r -> mail(r, "RESET_PASSWORD"));
        add("POST", "/api/accounts/login", false, this::login);
        add("POST", "/api/accounts/Logout", false, this::logout);
        add("POST", "/api/accounts/resetPassword/generateOtp", false, this::resetOtp);
        add("POST", "/api/accounts/resetPassword/verifyOtp", false, this::resetPassword);
        add("GET", "/api/tokens/validate", true, r -> tokenDetails(r.token));
        add("POST", "/SessionKey", true, this::sessionKey);
        add("POST", "/api/accounts/Update", true, this::updateProfile);
        add("POST", "/api/xilnex/bypassRegistration/generate", false, this::registrationOtp);
        add("POST", "/api/Xilnex/bypassRegistration/verify", false, this::verifyRegistration);
        add("POST", "/api/accounts/ChangePassword", true, this::changePassword);
        add("GET", "/api/xilnex/countryPhone", false, r -> out(s.countries));
        add("POST", "/api/xilnex/client/lookup", false, this::clientLookup);
        add("POST", "/api/xilnex/client/lookupVerification", false, this::clientVerification);
        add("POST", "/api/accounts/login/loginotp", false, this::loginOtp);
        add("POST", "/api/accounts/ResendVerification", false, r -> mail(r, "VERIFY_EMAIL"));
        // VoucherApi
        add("GET", "/api/achievement/simplified", true, this::campaigns);
        add("GET", "/api/voucherCatalogues", true, this::catalogues);
        add("POST", "/api/voucherCatalogues/purchase", true, this::purchase);
        add("POST", "/api/voucherCatalogues/redeem", true, this::redeem);
        add("GET", "/api/voucherCatalogues/tag", false, this::tags);
        add("GET", "/api/voucherCatalogues/{id}", true, r -> out(catalogue(r.p("id"))));
        add("GET", "/api/rewards", true, this::rewards);
        // PublicMessageApi
        add("GET", "/api/publicMessages/simplified", false, this::messagesByTags);
        add("GET", "/api/publicMessages/simplified/{id}", false, this::message);
        add("GET", "/api/publicMessages/{feed}", false, this::feed);
        // MembershipApi
        add("GET", "/api/MemberCards", true, r -> out(r.member().cards));
        add("GET", "/api/MemberCards/Transactions", true, r -> transactions(r.member(), null));
        add("GET", "/api/MemberCards/ExpiringCredits", true, this::expiringCredits);
        add("GET", "/api/MemberCards/{cardNo}/Transactions", true, r -> transactions(r.member(), ownCard(r.member(), r.p("cardNo"))));
        // Chosen paths (see BackendServer): sales, app control, payments
        add("GET", "/api/sales", true, this::sales);
        add("GET", "/api/sales/{salesId}", true, this::sale);
        add("GET", "/appControl/{packageName}", false, this::appControl);
        add("POST", "/api/payments/{gateway}", true, this::pay);
        add("GET", "/api/payments/{referenceNo}", true, this::payment);
        add("POST", "/payment/pay", false, this::gatewayPay);
    }

    private void add(String method, String path, boolean auth, Handler h) {
        routes.add(Route.of(method, path, auth, h));
    }

    // ---- accounts ------------------------------------------------------------------------------

    private Object register(Req r) {
        JsonObject b = r.body();
        xilnexOnly(b);
        String username = required(b, "xilnex.username"), password = required(b, "xilnex.password");
        if (s.account(username) != null) {
            throw new ApiError(409, "ACCOUNT_EXISTS", "An account is already registered for " + username + ".");
        }
        JsonObject given = get(b, "profile") instanceof JsonObject p ? p : new JsonObject();
        String key = Store.key(username);
        // A POS client whose binding this username verified (xilnex/client/...) becomes the account.
        Member m = s.byClientId((long) num(given, "xilnexClientId"));
        boolean bound = m != null && m.username == null && key.equals(m.boundBy);
        if (!bound) {
            m = new Member();
            m.clientId = s.nextId();
            m.uid = "acc-" + m.clientId;
            m.profile.addProperty("createDate", iso(now()));
        }
        mergeProfile(m, given); // validates before it changes anything
        if (!bound) s.members.add(m);
        m.username = key;
        m.password = password;
        if (text(m.profile, "contactNumber").isEmpty() && username.matches("\\+?\\d{6,}")) {
            m.profile.addProperty("contactNumber", username);
        }
        if (text(m.profile, "email").isEmpty() && username.contains("@")) m.profile.addProperty("email", username);
        m.profile.addProperty("xilnexClientId", m.clientId);
        if (m.cards.isEmpty()) m.cards.add(s.newCard(m));
        m.verified = bound;
        for (Otp o : s.otps.values()) {
            if (o.purpose.equals(REGISTER) && o.verified && !o.used && o.username.equals(key)) {
                o.used = true;
                m.verified = true;
            }
        }
        return obj("tokenInfo", tokenDetails(s.issueToken(m)));
    }

    private Object validate(Req r) {
        return obj("registered", s.account(required(r.body(), "xilnex.username")) != null, "authProvider", "XILNEX");
    }

    private Object mail(Req r, String kind) {
        Member m = s.requireAccount(required(r.body(), "username"));
        if (kind.equals("VERIFY_EMAIL") && text(m.profile, "email").isEmpty()) {
            throw ApiError.badRequest("There is no e-mail address on this account.");
        }
        m.lastMail = kind;
        return null;
    }

    private Object login(Req r) {
        JsonObject b = r.body();
        xilnexOnly(b);
        String username = required(b, "xilnex.username");
        Member m;
        if (get(b, "xilnex.otp") != null || get(b, "xilnex.serial") != null) {
            m = s.requireAccount(username);
            s.verifyOtp(username, str(b, "xilnex.serial"), str(b, "xilnex.otp"), LOGIN).used = true;
        } else {
            m = s.account(username);
            if (m == null || m.password == null || !m.password.equals(str(b, "xilnex.password"))) {
                throw new ApiError(400, "INVALID_CREDENTIALS", "Password mismatch.");
            }
        }
        return tokenDetails(s.issueToken(m));
    }

    /** The app sends its account id (uid) as the token; either signs the account out. */
    private Object logout(Req r) {
        String h = r.header("token");
        if (isBlank(h)) throw new ApiError(401, "TOKEN_MISSING", "Please sign in to continue.");
        Token t = s.tokens.get(h.trim());
        Member m = t != null ? t.member() : s.members.stream().filter(x -> h.trim().equals(x.uid)).findFirst().orElse(null);
        if (m == null) throw new ApiError(401, "TOKEN_INVALID", "Your session is not valid. Please sign in again.");
        if (t != null) s.tokens.remove(t.value()); else s.revokeTokens(m);
        return new Reply(500, BackendServer.error("LOGGED_OUT", "You have been signed out."));
    }

    private Object resetOtp(Req r) {
        String username = required(r.body(), "xilnex.username");
        s.requireAccount(username);
        return serialInfo(s.issueOtp(username, RESET));
    }

    private Object resetPassword(Req r) {
        JsonObject b = r.body();
        String username = str(b, "otp.username") != null ? str(b, "otp.username") : str(b, "xilnex.username");
        String password = required(b, "changePassword.newPassword");
        Member m = s.requireAccount(username);
        s.verifyOtp(username, str(b, "otp.serialNumber"), str(b, "otp.code"), RESET).used = true;
        m.password = password;
        s.revokeTokens(m);
        return null;
    }

    private Object sessionKey(Req r) {
        String scope = required(r.body(), "accessScope");
        double minutes = num(r.body(), "tokenValidInMinute");
        if (minutes <= 0) throw ApiError.badRequest("tokenValidInMinute must be above 0.");
        String value = s.randomKey(24);
        s.sessionKeys.put(value, obj("accessScope", scope, "uid", r.member().uid,
                "expiredOn", iso(now().plusSeconds((long) (minutes * 60)))));
        return obj("sessionKey", value);
    }

    private Object updateProfile(Req r) {
        mergeProfile(r.member(), r.body());
        return null;
    }

    private Object registrationOtp(Req r) {
        String username = required(r.body(), "username");
        if (s.account(username) != null) {
            throw new ApiError(409, "ACCOUNT_EXISTS", "An account is already registered for " + username + ".");
        }
        return serialInfo(s.issueOtp(username, REGISTER));
    }

    private Object verifyRegistration(Req r) {
        JsonObject b = r.body();
        s.verifyOtp(str(b, "username"), str(b, "serialNumber"), str(b, "code"), REGISTER);
        return null;
    }

    private Object changePassword(Req r) {
        String next = required(r.body(), "newPassword");
        Member m = r.member();
        if (!m.password.equals(str(r.body(), "oldPassword"))) {
            throw new ApiError(400, "INVALID_PASSWORD", "The current password is incorrect.");
        }
        m.password = next;
        s.tokens.values().removeIf(t -> t.member() == m && t != r.token);
        return null;
    }

    private Object clientLookup(Req r) {
        JsonObject b = r.body();
        String username = required(b, "username");
        JsonArray values = get(b, "xLookup.lookupValue") instanceof JsonArray a ? a : new JsonArray();
        JsonArray kinds = get(b, "xLookup.lookupSelection") instanceof JsonArray a ? a : new JsonArray();
        if (values.isEmpty() || values.size() != kinds.size()) {
            throw ApiError.badRequest("xLookup needs lookupValue and lookupSelection lists of the same length.");
        }
        Member found = s.members.stream().filter(m -> {
            for (int i = 0; i < values.size(); i++) {
                if (!lookupMatches(m, kinds.get(i).getAsString(), values.get(i).getAsString())) return false;
            }
            return true;
        }).findFirst().orElseThrow(() -> ApiError.notFound("CLIENT_NOT_FOUND", "No member record matches the details given."));
        if (found.username != null) {
            throw new ApiError(409, "ACCOUNT_EXISTS", "This member record is already linked to an app account.");
        }
        Otp o = s.issueOtp(username, BINDING);
        o.clientId = found.clientId;
        return serialInfo(o);
    }

    private boolean lookupMatches(Member m, String kind, String value) {
        String v = value.trim();
        switch (kind) {
            case "EMAIL": return v.equalsIgnoreCase(text(m.profile, "email"));
            case "MOBILE": return !v.isEmpty() && digits(v).equals(digits(text(m.profile, "contactNumber")));
            case "NRIC": return v.equalsIgnoreCase(text(m.profile, "nric"));
            case "CODE": return hasCard(m, "cardNumber", v);
            case "ALTERNATE_LOOKUP": return v.equals(text(m.profile, "alternateLookup")) || hasCard(m, "alternateCardNumber", v);
            default: throw ApiError.badRequest("Unknown lookupSelection " + kind + ".");
        }
    }

    private Object clientVerification(Req r) {
        JsonObject b = r.body();
        Otp o = s.verifyOtp(str(b, "username"), str(b, "serialNumber"), str(b, "code"), BINDING);
        o.used = true;
        Member client = s.byClientId(o.clientId);
        client.boundBy = o.username;
        return profile(client);
    }

    private Object loginOtp(Req r) {
        xilnexOnly(r.body());
        String username = required(r.body(), "xilnex.username");
        s.requireAccount(username);
        return serialInfo(s.issueOtp(username, LOGIN));
    }

    private JsonObject profile(Member m) {
        JsonObject p = (JsonObject) out(m.profile);
        p.addProperty("xilnexClientId", m.clientId);
        JsonObject card = s.primaryCard(m);
        p.addProperty("currentPoint", card == null ? 0 : num(card, "currentPoint"));
        p.addProperty("verified", m.verified);
        if (!p.has("isEmailVerified")) p.addProperty("isEmailVerified", false);
        return p;
    }

    private void mergeProfile(Member m, JsonObject given) {
        String email = str(given, "email");
        if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw ApiError.badRequest("The e-mail address is not valid.");
        }
        if (str(given, "dateOfBirth") != null && Store.instant(given, "dateOfBirth") == null) {
            throw ApiError.badRequest("dateOfBirth must look like 1990-05-01T00:00:00.000Z.");
        }
        if (email != null && !email.equalsIgnoreCase(text(m.profile, "email"))) m.profile.addProperty("isEmailVerified", false);
        for (Map.Entry<String, JsonElement> e : given.entrySet()) {
            if (!SERVER_OWNED.contains(e.getKey()) && !e.getKey().startsWith("_")) m.profile.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    private static JsonObject tokenDetails(Token t) {
        return obj("token", t.value(), "uid", t.member().uid, "tokenSource", "XILNEX", "expiredOn", iso(t.expires()),
                "isVerified", t.member().verified, "lastLoginDateTime", iso(t.member().lastLogin));
    }

    private static JsonObject serialInfo(Otp o) {
        return obj("serialNumber", o.serial, "username", o.username);
    }

    private static void xilnexOnly(JsonObject b) {
        String provider = str(b, "authProvider");
        if (provider != null && !provider.equals("XILNEX")) {
            throw new ApiError(400, "UNSUPPORTED_AUTH_PROVIDER", "Sign-in with " + provider + " is not available.");
        }
    }

    // ---- vouchers, rewards, campaigns ----------------------------------------------------------

    private Object campaigns(Req r) {
        String joining = r.q("joiningMission"), type = r.q("campaignType"), status = r.q("joiningStatus");
        JsonArray res = new JsonArray();
        for (JsonElement e : s.campaigns) {
            JsonObject c = (JsonObject) out(e);
            JsonObject mine = r.member().campaigns.get(c.get("campaignId").getAsString()) instanceof JsonObject o ? o : null;
            boolean complete = fillProgress(c, mine);
            String state = mine == null ? null : campaignState(c, mine, complete);
            if (!isBlank(type) && !singular(type).equals(singular(text(c, "campaignType")))) continue;
            if ("Joined".equalsIgnoreCase(joining) && mine == null) continue;
            if ("NotJoined".equalsIgnoreCase(joining) && (mine != null || !open(c))) continue;
            if (!isBlank(status) && !"null".equals(status) && !status.equalsIgnoreCase(state)) continue;
            res.add(c);
        }
        return res;
    }

    /** Puts the member's progress into the trackers; true when every tracker is complete. */
    private static boolean fillProgress(JsonObject c, JsonObject mine) {
        JsonObject progress = mine != null && mine.get("progress") instanceof JsonObject p ? p : new JsonObject();
        JsonArray trackers = Store.array(c, "trackers");
        boolean complete = !trackers.isEmpty();
        for (JsonElement t : trackers) {
            JsonObject tracker = t.getAsJsonObject();
            double current = num(progress, tracker.get("rulesId").getAsString());
            tracker.addProperty("currentProgress", current);
            complete &= current >= num(tracker, "totalProgress");
        }
        return complete;
    }

    private static String campaignState(JsonObject c, JsonObject mine, boolean complete) {
        if ("GiveUp".equals(text(mine, "status"))) return "GiveUp";
        if (complete) return "Completed";
        Instant expiry = Store.instant(c, "expiryDate");
        return expiry != null && expiry.isBefore(Instant.now()) ? "Expired" : "Processing";
    }

    /** A campaign one can still join. */
    private static boolean open(JsonObject c) {
        Instant now = Instant.now(), start = Store.instant(c, "campaignStartDate");
        Instant last = Store.instant(c, "lastCampaignJoinDate"), expiry = Store.instant(c, "expiryDate");
        return (start == null || !start.isAfter(now)) && (last == null || last.isAfter(now)) && (expiry == null || expiry.isAfter(now));
    }

    private static String singular(String type) {
        String t = type.trim().toLowerCase(Locale.ROOT);
        return t.endsWith("s") ? t.substring(0, t.length() - 1) : t;
    }

    private Object catalogues(Req r) {
        Set<String> wanted = split(r.q("tagNames"));
        JsonArray res = new JsonArray();
        for (JsonElement e : s.catalogues) {
            JsonObject c = e.getAsJsonObject();
            if (!active(c, "activeOn", "expiredOn")) continue;
            if (!wanted.isEmpty() && !intersects(wanted, c, "_tagNames")) continue;
            res.add(out(c));
        }
        return res;
    }

    private JsonObject catalogue(String id) {
        for (JsonElement e : s.catalogues) {
            if (e.getAsJsonObject().get("catalogueId").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw ApiError.notFound("CATALOGUE_NOT_FOUND", "There is no reward " + id + ".");
    }

    private Object purchase(Req r) {
        double id = num(r.body(), "voucherMasterId");
        if (id <= 0) throw ApiError.badRequest("voucherMasterId is required.");
        JsonObject c = catalogue(String.valueOf((long) id));
        if (!active(c, "activeOn", "expiredOn")) {
            throw new ApiError(400, "REWARD_UNAVAILABLE", "This reward is not available now.");
        }
        Member m = r.member();
        long taken = m.rewards.asList().stream()
                .filter(x -> num(x.getAsJsonObject(), "_catalogueId") == id).count();
        double max = num(c, "maxRedemptionPerClient");
        if (max > 0 && taken >= max) {
            throw new ApiError(400, "REDEMPTION_LIMIT", "You have already redeemed this reward " + fmt(max) + " time(s), the most allowed.");
        }
        JsonObject card = s.primaryCard(m);
        if (card == null) throw new ApiError(400, "NO_MEMBER_CARD", "You don't have a membership card.");
        double cost = num(c, "cost"), points = num(card, "currentPoint");
        if (points < cost) {
            throw new ApiError(400, "INSUFFICIENT_POINTS",
                    "Not enough points: this reward needs " + fmt(cost) + " points and you have " + fmt(points) + ".");
        }
        card.addProperty("previousPoint", points);
        card.addProperty("currentPoint", points - cost);
        card.addProperty("currentOrdinaryPoint", points - cost);
        long rewardId = s.nextId();
        String code = s.randomKey(10);
        JsonObject reward = obj("id", rewardId, "_catalogueId", (long) id, "type", "VOUCHER", "status", "ACTIVE",
                "description", text(c, "rulesTitle"), "remark", text(c, "rulesDescription"), "redemptionCode", code,
                "voucherNumber", text(c, "voucherNumber") + "-" + rewardId, "groupName", text(c, "type"),
                "redeemedOn", iso(now()), "validUntil", c.has("expiredOn") ? text(c, "expiredOn") : iso(now().plusSeconds(30L * 86400)));
        for (String f : new String[]{"thumbnailUrl", "thumbnailHqUrl", "photoUrl", "photoHqUrl", "tnc"}) {
            if (c.has(f)) reward.add(f, c.get(f));
        }
        m.rewards.add(reward);
        m.transactions.add(transaction(m, card, cost, "NEGATIVE", "POINT_REDEMPTION", "POINT", "Redeemed " + text(c, "rulesTitle"), code));
        return null;
    }

    private Object redeem(Req r) {
        JsonObject b = r.body();
        ownCard(r.member(), required(b, "cardNumber"));
        String code = required(b, "redeemCode");
        rewards(r); // marks the expired ones
        for (JsonElement e : r.member().rewards) {
            JsonObject reward = e.getAsJsonObject();
            if (!code.equals(text(reward, "redemptionCode"))) continue;
            String status = text(reward, "status");
            if (!"ACTIVE".equals(status)) throw new ApiError(409, "REWARD_NOT_ACTIVE", "This reward is " + status.toLowerCase(Locale.ROOT) + ".");
            reward.addProperty("status", "REDEEMED");
            reward.addProperty("redeemedAt", "Talvaren App");
            reward.addProperty("redeemedOn", iso(now()));
            return null;
        }
        throw ApiError.notFound("REWARD_NOT_FOUND", "No reward has the code " + code + ".");
    }

    private Object tags(Req r) {
        String section = r.q("displaySection");
        JsonArray list = new JsonArray();
        for (JsonElement e : s.tags) {
            if (isBlank(section) || intersects(Set.of(section), e.getAsJsonObject(), "_displaySections")) list.add(out(e));
        }
        return obj("tagMasters", list);
    }

    /** The member's rewards; active ones past validUntil turn EXPIRED. */
    private JsonArray rewards(Req r) {
        for (JsonElement e : r.member().rewards) {
            JsonObject reward = e.getAsJsonObject();
            Instant until = Store.instant(reward, "validUntil");
            if ("ACTIVE".equals(text(reward, "status")) && until != null && until.isBefore(Instant.now())) {
                reward.addProperty("status", "EXPIRED");
            }
        }
        return (JsonArray) out(r.member().rewards);
    }

    // ---- public messages -----------------------------------------------------------------------

    private Object feed(Req r) {
        String feed = r.p("feed");
        if (!FEEDS.contains(feed)) throw ApiError.notFound("NOT_FOUND", "There is no message feed " + feed + ".");
        return messages(m -> intersects(Set.of(feed), m, "_feeds"));
    }

    private Object messagesByTags(Req r) {
        Set<String> wanted = split(r.q("tagNames"));
        return messages(m -> wanted.isEmpty() || intersects(wanted, m, "_tagNames"));
    }

    private Object message(Req r) {
        for (JsonElement e : messages(m -> r.p("id").equals(text(m, "id")))) return e;
        throw ApiError.notFound("MESSAGE_NOT_FOUND", "There is no message " + r.p("id") + ".");
    }

    /** Active messages (activeDate not in the future) that pass the filter, newest first. */
    private JsonArray messages(java.util.function.Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.messages) {
            JsonObject m = e.getAsJsonObject();
            Instant active = Store.instant(m, "activeDate");
            if ((active == null || !active.isAfter(Instant.now())) && filter.test(m)) list.add(m);
        }
        list.sort(Comparator.comparing((JsonObject m) -> text(m, "activeDate")).reversed());
        JsonArray res = new JsonArray();
        list.forEach(m -> res.add(out(m)));
        return res;
    }

    // ---- member cards --------------------------------------------------------------------------

    private JsonObject ownCard(Member m, String cardNo) {
        for (JsonElement e : m.cards) {
            if (cardNo != null && cardNo.equals(text(e.getAsJsonObject(), "cardNumber"))) return e.getAsJsonObject();
        }
        throw ApiError.notFound("CARD_NOT_FOUND", "You have no membership card " + cardNo + ".");
    }

    private JsonArray transactions(Member m, JsonObject card) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : m.transactions) {
            JsonObject t = e.getAsJsonObject();
            if (card == null || text(card, "cardNumber").equals(text(t, "cardNumber"))) list.add(t);
        }
        list.sort(Comparator.comparing((JsonObject t) -> text(t, "transactionDateTime")).reversed());
        JsonArray res = new JsonArray();
        list.forEach(t -> res.add(out(t)));
        return res;
    }

    private JsonObject transaction(Member m, JsonObject card, double amount, String sign, String type,
                                   String creditType, String remark, String reference) {
        String now = iso(now());
        return Store.listOf(obj("id", "T" + s.nextId(), "cardNumber", text(card, "cardNumber"), "transactionAmount", amount,
                "transactionAmountIndicator", sign, "transactionDateTime", now, "transactionDate", now,
                "transactionType", type, "currency", creditType.equals("POINT") ? "PTS" : CURRENCY, "isAmountPresent", true,
                "clientId", String.valueOf(m.clientId), "outletName", "Talvaren App", "creditType", creditType,
                "referenceNumber", reference, "remark", remark), "transactionDetails");
    }

    private Object expiringCredits(Req r) {
        double total = 0;
        Instant first = null;
        for (JsonElement e : r.member().cards) {
            JsonObject card = e.getAsJsonObject();
            double credit = num(card, "expirableCredit");
            Instant until = Store.instant(card, "validUntil");
            if (credit <= 0 || (card.has("status") && !card.get("status").getAsBoolean())) continue;
            total += credit;
            if (until != null && (first == null || until.isBefore(first))) first = until;
        }
        return obj("expiryDate", iso(first), "expiringCredits", total);
    }

    // ---- sales ---------------------------------------------------------------------------------

    private Object sales(Req r) {
        long page = r.q("page") == null ? 0 : number(r.q("page"));
        if (page < 0) throw ApiError.badRequest("page must be a number from 0.");
        List<JsonObject> list = new ArrayList<>();
        r.member().sales.forEach(e -> list.add(e.getAsJsonObject()));
        list.sort(Comparator.comparing((JsonObject o) -> text(o, "salesDateTime")).reversed());
        JsonArray res = new JsonArray();
        list.stream().skip(page * SALES_PAGE).limit(SALES_PAGE).forEach(o -> res.add(sale(r.member(), o, false)));
        return res;
    }

    private Object sale(Req r) {
        for (JsonElement e : r.member().sales) {
            if (text(e.getAsJsonObject(), "id").equals(r.p("salesId"))) return sale(r.member(), e.getAsJsonObject(), true);
        }
        throw ApiError.notFound("SALE_NOT_FOUND", "There is no purchase " + r.p("salesId") + ".");
    }

    /** A SalesOrder (invoice=false) or SalesInvoice (true), with the totals worked out from the lines. */
    private JsonObject sale(Member m, JsonObject seed, boolean invoice) {
        JsonObject o = (JsonObject) out(seed);
        double sub = 0, lineDiscount = 0, qty = 0;
        for (JsonElement e : Store.array(o, "productList")) {
            JsonObject line = e.getAsJsonObject();
            double price = num(line, "customPrice") > 0 ? num(line, "customPrice") : num(line, "salesPrice");
            double lineTotal = round2(num(line, "quantity") * price - num(line, "discountAmount"));
            line.addProperty("subTotalPrice", lineTotal);
            sub += lineTotal;
            lineDiscount += num(line, "discountAmount");
            qty += num(line, "quantity");
        }
        double gross = round2(sub - num(o, "billDiscountAmount") + num(o, "gstTaxAmount"));
        double rounding = round2(Math.round(gross * 20) / 20.0 - gross);
        double grand = round2(gross + rounding), paid = 0;
        JsonArray payments = Store.array(seed, "_payments");
        for (JsonElement p : payments) {
            if (!p.getAsJsonObject().has("isVoid") || !p.getAsJsonObject().get("isVoid").getAsBoolean()) paid += num(p.getAsJsonObject(), "amount");
        }
        o.addProperty("subTotal", round2(sub));
        o.addProperty("discountAmount", round2(lineDiscount));
        o.addProperty("totalDiscountAmount", round2(lineDiscount + num(o, "billDiscountAmount")));
        o.addProperty("rounding", rounding);
        o.addProperty("grandTotal", grand);
        o.addProperty("quantity", (int) qty);
        o.addProperty("pendingPayment", Math.max(0, round2(grand - paid)));
        o.addProperty("paymentStatus", paid >= grand ? "Paid" : paid > 0 ? "Partially Paid" : "Unpaid");
        if (!o.has("currency")) o.addProperty("currency", CURRENCY);
        if (!o.has("salesDate")) o.add("salesDate", o.get("salesDateTime"));
        JsonObject card = s.primaryCard(m);
        if (!o.has("xCard") && card != null) o.addProperty("xCard", text(card, "cardNumber"));
        JsonObject outlet = s.outlets.get(text(seed, "_outlet")) instanceof JsonObject x ? x : new JsonObject();
        if (invoice) {
            o.add("companyInfo", out(outlet));
            o.addProperty("paymentProof", BackendServer.GSON.toJson(out(payments)));
        } else {
            o.addProperty("companyInfo", text(outlet, "printedName"));
            o.add("paymentProof", out(payments));
        }
        return o;
    }

    // ---- app control ---------------------------------------------------------------------------

    /** Both shapes: the app's AppControlResponse keys and appstatus.AppStatusResponse keys. */
    private Object appControl(Req r) {
        String pkg = r.p("packageName");
        JsonObject cfg = s.appControl.get(pkg);
        if (cfg == null) throw ApiError.notFound("APP_NOT_FOUND", "No app control for " + pkg + ".");
        long min = (long) num(cfg, "minVersion"), latest = (long) num(cfg, "latestVersion");
        long installed = number(r.header("x-wb-pkg-ver")); // the app's versionCode (network/HeaderInterceptor)
        JsonObject force = dialog(cfg, "forceUpdateDialog"), fresh = dialog(cfg, "newUpdateDialog");
        JsonObject res = obj("version", obj("minVersion", min, "latestVersion", latest),
                "forceUpdateDialog", force, "newUpdateDialog", fresh);
        for (String block : new String[]{"underMaintenance", "scheduledMaintenance"}) {
            JsonObject b = dialog(cfg, block);
            boolean active = b.has("active") && b.get("active").getAsBoolean();
            b.addProperty("active", active);
            b.addProperty("isActive", active);
            if (b.has("url")) b.add("readMoreUrl", b.get("url"));
            if (b.has("positiveButton")) b.add("readMoreText", b.get("positiveButton"));
            res.add(block, b);
        }
        boolean outdated = installed >= 0 && installed < min;
        res.add("applicationOutdate", notice(force, outdated));
        res.add("versionAvailable", notice(fresh, !outdated && installed >= 0 && installed < latest));
        res.add("android", obj("platform", "android", "packageName", pkg, "minimumVersion", String.valueOf(min),
                "latestVersion", String.valueOf(latest), "updateOn", text(cfg, "updateOn")));
        return res;
    }

    private static JsonObject dialog(JsonObject cfg, String name) {
        return cfg.get(name) instanceof JsonObject d ? d.deepCopy() : new JsonObject();
    }

    private static JsonObject notice(JsonObject dialog, boolean active) {
        return obj("isActive", active, "title", text(dialog, "title"), "description", text(dialog, "description"),
                "readMoreText", text(dialog, "neutralButton"), "readMoreUrl", text(dialog, "url"));
    }

    // ---- payments ------------------------------------------------------------------------------

    private Object pay(Req r) {
        String gateway = r.p("gateway");
        if (!GATEWAYS.contains(gateway)) throw ApiError.notFound("GATEWAY_NOT_FOUND", "No payment gateway " + gateway + ".");
        Member m = r.member();
        double amount = num(r.body(), "amount");
        if (amount <= 0) throw ApiError.badRequest("amount must be above 0.");
        String cardNo = str(r.body(), "cardNumber");
        JsonObject card = isBlank(cardNo) ? s.primaryCard(m) : ownCard(m, cardNo);
        if (card == null) throw new ApiError(400, "NO_MEMBER_CARD", "You don't have a membership card.");
        JsonObject p = payment(gateway, "P" + s.nextId(), amount);
        p.addProperty("cardNumber", text(card, "cardNumber"));
        p.addProperty("_uid", m.uid);
        if (s.paymentsApproved) {
            double credit = num(card, "currentCredit");
            card.addProperty("previousCredit", credit);
            card.addProperty("currentCredit", round2(credit + amount));
            m.transactions.add(transaction(m, card, amount, "POSITIVE", "TOP_UP", "CREDIT",
                    "Top-up via " + gateway, p.get("referenceNo").getAsString()));
        }
        s.payments.put(p.get("referenceNo").getAsString(), p);
        return out(p);
    }

    private Object payment(Req r) {
        JsonObject p = s.payments.get(r.p("referenceNo"));
        if (p == null || !r.member().uid.equals(text(p, "_uid"))) {
            throw ApiError.notFound("PAYMENT_NOT_FOUND", "There is no payment " + r.p("referenceNo") + ".");
        }
        return out(p);
    }

    /** The BraveDex SDK's POST {host}/payment/pay. */
    private Object gatewayPay(Req r) {
        String auth = r.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).isBlank()) {
            throw new ApiError(401, "INVALID_DEVELOPER_KEY", "A developer key is required.");
        }
        JsonObject b = r.body();
        String invoice = required(b, "invoiceNumber");
        if (num(b, "merchantId") <= 0) throw ApiError.badRequest("merchantId must be above 0.");
        double amount = num(b, "paymentAmount");
        if (amount <= 0) throw ApiError.badRequest("paymentAmount must be above 0.");
        JsonObject p = payment("bravedex", invoice, amount);
        p.addProperty("invoiceNumber", invoice);
        String redirect = str(b, "redirectUrl");
        if (!isBlank(redirect)) {
            p.addProperty("redirectUrl", redirect + (redirect.contains("?") ? "&" : "?") + "invoiceNumber="
                    + enc(invoice) + "&paymentStatus=" + enc(text(p, "paymentStatus")) + "&paymentMessage=" + enc(text(p, "paymentMessage")));
        }
        s.payments.put("bravedex:" + invoice, p);
        return out(p);
    }

    private JsonObject payment(String gateway, String reference, double amount) {
        return obj("referenceNo", reference, "gateway", gateway, "amount", amount, "currency", CURRENCY,
                "paymentStatus", s.paymentsApproved ? "00" : "0",
                "paymentMessage", s.paymentsApproved ? "Payment successful." : "The payment was declined.", "createdOn", iso(now()));
    }

    // ---- JSON helpers --------------------------------------------------------------------------

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement e) o.add(k, e);
            else if (v instanceof Number n) o.addProperty(k, n);
            else if (v instanceof Boolean b) o.addProperty(k, b);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    /** A deep copy without the internal "_" keys. */
    static JsonElement out(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(en -> {
                if (!en.getKey().startsWith("_")) o.add(en.getKey(), out(en.getValue()));
            });
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(out(x)));
            return a;
        }
        return e;
    }

    /** The element at a dotted path ("xilnex.username"), or null. */
    static JsonElement get(JsonObject o, String path) {
        JsonElement cur = o;
        for (String part : path.split("\\.")) {
            if (cur == null || !cur.isJsonObject()) return null;
            cur = cur.getAsJsonObject().get(part);
        }
        return cur == null || cur.isJsonNull() ? null : cur;
    }

    static String str(JsonObject o, String path) {
        JsonElement e = get(o, path);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    static String required(JsonObject o, String path) {
        String v = str(o, path);
        if (isBlank(v)) throw ApiError.badRequest(path + " is required.");
        return v.trim();
    }

    static double num(JsonObject o, String path) {
        JsonElement e = get(o, path);
        try {
            return e == null ? 0 : e.getAsDouble();
        } catch (RuntimeException x) {
            throw ApiError.badRequest(path + " must be a number.");
        }
    }

    private static boolean active(JsonObject o, String from, String until) {
        Instant now = Instant.now(), a = Store.instant(o, from), b = Store.instant(o, until);
        return (a == null || !a.isAfter(now)) && (b == null || b.isAfter(now));
    }

    private static Set<String> split(String csv) {
        Set<String> set = new HashSet<>();
        if (csv != null) Arrays.stream(csv.split(",")).map(String::trim).filter(x -> !x.isEmpty()).forEach(set::add);
        return set;
    }

    private static boolean intersects(Set<String> wanted, JsonObject o, String listKey) {
        for (JsonElement e : Store.array(o, listKey)) if (wanted.contains(e.getAsString())) return true;
        return false;
    }

    private static boolean hasCard(Member m, String field, String value) {
        for (JsonElement e : m.cards) if (!value.isEmpty() && value.equals(text(e.getAsJsonObject(), field))) return true;
        return false;
    }

    private static String digits(String s) {
        return s.replaceAll("\\D", "");
    }

    /** A whole number from text; -1 when missing or not a number. */
    private static long number(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String fmt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static String enc(String v) {
        return java.net.URLEncoder.encode(v, java.nio.charset.StandardCharsets.UTF_8);
    }
}
