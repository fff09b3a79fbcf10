/*
 * Sends account requests through the Retrofit service held by the wrapped gateway and hands back
 * composed Result objects. authenticate picks the request by the credential's provider: email and
 * phone credentials go to validateAccount, and the result is wrapped first with LoginMethodMapper
 * and then with ErrorResultMapper. Providers without their own case end in an exception.
 * submitProfile turns a full name and a ContactBundle into a username lookup via lookupClient,
 * wrapped the same way but with ChallengeResponseMapper.
 */
package member;

import result.Result;
import rxsingle.SingleErrorFallback;
import rxsingle.SingleMap;

import account.LookupOptions;
import account.UsernameLookupRequest;
import app.auth.mapping.ErrorResultMapper;
import app.auth.mapping.LoginMethodMapper;
import errors.AppException;
import app.account.network.AccountApi;
import responsemap.ChallengeResponseMapper;

public final class AuthRepository {
    /**
     * This is the gateway from app.auth.mapping, not the network AccountApi imported above. Its
     * service field is the Retrofit interface, and its toLookupFields converts contact identifier
     * types for lookups.
     */
    public final app.auth.mapping.AccountApi api;

    public AuthRepository(app.auth.mapping.AccountApi api){
        this.api = api;
    }

    /**
     * Reaches the Retrofit service through the gateway's service field.
     */
    public Result<Outcome> authenticate(LoginRequest credential) {
        AccountApi accountApi = this.api.service;
        switch (credential.type){
            case XILNEX_EMAIL:
            case XILNEX_PHONE:
                // Only the credential value is sent; the second field of XilnexCredentials is left
                // null for this lookup.
                Result lookupResult = accountApi.validateAccount(
                        new account.LoginRequest(
                                new account.LoginRequest.XilnexCredentials(credential.request.value, null)
                        )
                );
                SingleMap result = new SingleMap<>(
                        lookupResult,
                        new LoginMethodMapper(credential)
                );
                return new SingleErrorFallback<>(result, new ErrorResultMapper());
            case FACEBOOK:
                throw null;
            // GUEST and XILNEX_OTP land here and raise AppException instead of returning a Result.
            default:
                throw new AppException("Unsupported auth provider", null);
        }
    }

    public Result<AuthToken> submitProfile(String fullName, ContactBundle contacts) {
        app.auth.mapping.AccountApi api = this.api;
        // A null contacts argument fails here with NullPointerException before any request is
        // built.
        LookupOptions lookupOptions = new LookupOptions(
                contacts.names,
                api.toLookupFields(contacts.contacts)
        );
        UsernameLookupRequest lookupRequest = new UsernameLookupRequest(
                fullName, lookupOptions
        );

        AccountApi accountApi = api.service;

        Result profilePayload = accountApi.lookupClient(lookupRequest);

        SingleMap result = new SingleMap<>(
                profilePayload,
                new ChallengeResponseMapper()
        );

        return new SingleErrorFallback<>(
                result,
                new ErrorResultMapper()
        );
    }
}
