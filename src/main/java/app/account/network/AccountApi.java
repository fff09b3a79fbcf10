package app.account.network;

import ae.b_2;
import ae.i_2;
import ae.p_2;

import java.util.List;

import mg.a_2;
import mg.f_2;
import mg.o_2;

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
     * Returns a single-emission stream for the new account's token response.
     */
    @o_2("accounts")
    i_2<TokenResponse> createAccount(@a_2 ProfileLoginRequest profileLoginRequest);

    /**
     * The auth token is sent as the "token" header, not in the body.
     */
    @f_2("accounts")
    p_2<Profile> getAccount(@mg.i_2("token") String token);


    @o_2("accounts/validate")
    p_2<AuthStatus> validateAccount(@a_2 LoginRequest loginRequest);


    /**
     * Paths differ in letter case, for example ResetPassword here and resetPassword below; servers
     * may match case-sensitively, so keep each path exactly as it is.
     */
    @o_2("accounts/ResetPassword")
    b_2 resetPassword(@a_2 SignUpRequest signUpRequest);

    @o_2("accounts/login")
    p_2<TokenDetails> login(@a_2 LoginRequest loginRequest);

    @o_2("accounts/Logout")
    b_2 logout(@mg.i_2("token") String token);

    @o_2("accounts/resetPassword/generateOtp")
    p_2<SerialInfo> generateResetOtp(@a_2 UsernameRequest usernameRequest);

    @o_2("accounts/resetPassword/verifyOtp")
    b_2 verifyResetOtp(@a_2 SignUpRequest signupRequest);

    /**
     * Validates the given auth token.
     *
     * @param token The auth token to validate.
     */
    @f_2("tokens/validate")
    p_2<TokenDetails> validateToken(
            @mg.i_2("token") String token
    );

    /**
     * The leading slash makes this path resolve from the host root instead of the configured base
     * path.
     */
    @o_2("/SessionKey")
    p_2<SessionResponse> getSessionKey(@mg.i_2("token") String token,
                                       @a_2 TokenScope scope);

    /**
     * This API is for updating profile details.
     *
     * @param token The current auth token, sent as the "token" header
     * @param profile The updated profile
     */
    @o_2("accounts/Update")
    b_2 updateAccount (
            @mg.i_2("token") String token,
            @a_2 Profile profile
    );

    /**
     * Note the lower-case xilnex here and the capital X in the verify path below.
     */
    @o_2("xilnex/bypassRegistration/generate")
    p_2<SerialInfo> generateBypassRegistration(
            @a_2 UsernameLookupRequest usernameLookupRequest
    );

    /**
     * Completes with no body; this verifies the serial returned by the generate call.
     */
    @o_2("Xilnex/bypassRegistration/verify")
    b_2 verifyBypassRegistration(
            @a_2 SerialLookupRequest serialLookupRequest
    );

    @o_2("accounts/ChangePassword")
    b_2 changePassword (
            @mg.i_2("token") String token,
            @a_2 ChangePasswordRequest changePasswordRequest
    );

    @f_2("xilnex/countryPhone")
    p_2<List<Country>> getCountryPhones();

    @o_2("xilnex/client/lookup")
    p_2<SerialInfo> lookupClient(@a_2 UsernameLookupRequest usernameLookupRequest);


    @o_2("xilnex/client/lookupVerification")
    p_2<Profile> lookupVerification(@a_2 SerialLookupRequest serialLookupRequest);

    /**
     * Returns a serial for the OTP flow, which loginWithCredentials then completes.
     */
    @o_2("accounts/login/loginotp")
    p_2<SerialInfo> loginWithOtp(@a_2 XilnexAuthRequest xilnexAuthRequest);

    /**
     * Posts to the same endpoint as login, with an OTP request body instead of a password.
     */
    @o_2("accounts/login")
    p_2<TokenDetails> loginWithCredentials(@a_2 OtpLoginRequest otpLoginRequest);

    @o_2("accounts/ResendVerification")
    b_2 resendVerification (
            @a_2 Credentials credentials
    );

}
