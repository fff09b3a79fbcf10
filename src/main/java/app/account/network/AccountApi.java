/*
 * Declares account and sign-in endpoints as a Retrofit service interface, each method binding one
 * HTTP path to a JSON body, a "token" header, or both. The login calls return token details. The
 * profile fetch, logout, session-key, profile-update and password-change calls send a token in the
 * "token" header. Password reset and bypass registration come as paired generate and verify
 * endpoints: generate returns serial info, and verify returns only completion. Methods typed
 * Completable carry no response body, only success or failure.
 */
package app.account.network;

import reactive.Maybe;
import result.Result;
import rx.Completable;

import retrofit2.http.Header;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import account.AuthStatus;
import account.ChangePasswordRequest;
import account.Country;
import account.Credentials;
import account.LoginRequest;
import account.OtpLoginRequest;
import account.ProfileLoginRequest;
import account.Profile;
import account.SerialInfo;
import account.SerialLookupRequest;
import account.SessionResponse;
import account.SignUpRequest;
import account.TokenDetails;
import account.TokenResponse;
import account.TokenScope;
import account.UsernameLookupRequest;
import account.UsernameRequest;
import account.XilnexAuthRequest;

public interface AccountApi {

    /**
     * This is the only call here typed Maybe, so it can complete without emitting a token
     * response.
     */
    @POST("accounts")
    Maybe<TokenResponse> createAccount(@Body ProfileLoginRequest profileLoginRequest);

    @GET("accounts")
    Result<Profile> getAccount(@Header("token") String token);


    @POST("accounts/validate")
    Result<AuthStatus> validateAccount(@Body LoginRequest loginRequest);


    @POST("accounts/ResetPassword")
    Completable resetPassword(@Body SignUpRequest signUpRequest);

    /**
     * This call and loginWithCredentials post to the same "accounts/login" path and differ only in
     * the body type that gets serialized.
     */
    @POST("accounts/login")
    Result<TokenDetails> login(@Body LoginRequest loginRequest);

    @POST("accounts/Logout")
    Completable logout(@Header("token") String token);

    /**
     * The OTP request takes only a username body and returns serial info, while the matching
     * verify call takes a full sign-up request.
     */
    @POST("accounts/resetPassword/generateOtp")
    Result<SerialInfo> generateResetOtp(@Body UsernameRequest usernameRequest);

    @POST("accounts/resetPassword/verifyOtp")
    Completable verifyResetOtp(@Body SignUpRequest signupRequest);

    /**
     * Validates the given auth token.
     *
     * @param token The auth token to validate.
     */
    @GET("tokens/validate")
    Result<TokenDetails> validateToken(
            @Header("token") String token
    );

    /**
     * The leading slash makes Retrofit resolve this path from the host root instead of appending
     * it to the base URL's path.
     */
    @POST("/SessionKey")
    Result<SessionResponse> getSessionKey(@Header("token") String token,
                                       @Body TokenScope scope);

    /**
     * This API is for updating profile details.
     *
     * @param token The current auth token, sent as the "token" header
     * @param profile The updated profile
     */
    @POST("accounts/Update")
    Completable updateAccount (
            @Header("token") String token,
            @Body Profile profile
    );

    /**
     * The generate step posts a username lookup and gets serial info back; the verify step below
     * posts a serial lookup instead.
     */
    @POST("xilnex/bypassRegistration/generate")
    Result<SerialInfo> generateBypassRegistration(
            @Body UsernameLookupRequest usernameLookupRequest
    );

    @POST("Xilnex/bypassRegistration/verify")
    Completable verifyBypassRegistration(
            @Body SerialLookupRequest serialLookupRequest
    );

    @POST("accounts/ChangePassword")
    Completable changePassword (
            @Header("token") String token,
            @Body ChangePasswordRequest changePasswordRequest
    );

    /**
     * This call needs no token and no body.
     */
    @GET("xilnex/countryPhone")
    Result<List<Country>> getCountryPhones();

    @POST("xilnex/client/lookup")
    Result<SerialInfo> lookupClient(@Body UsernameLookupRequest usernameLookupRequest);


    /**
     * Unlike lookupClient, which yields serial info, this call yields a full profile.
     */
    @POST("xilnex/client/lookupVerification")
    Result<Profile> lookupVerification(@Body SerialLookupRequest serialLookupRequest);

    @POST("accounts/login/loginotp")
    Result<SerialInfo> loginWithOtp(@Body XilnexAuthRequest xilnexAuthRequest);

    @POST("accounts/login")
    Result<TokenDetails> loginWithCredentials(@Body OtpLoginRequest otpLoginRequest);

    @POST("accounts/ResendVerification")
    Completable resendVerification (
            @Body Credentials credentials
    );

}
