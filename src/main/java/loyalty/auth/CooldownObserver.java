/*
 * Updates the fragment's resend-cooldown label with the seconds left, computed from the count
 * value this consumer receives.
 */
package loyalty.auth;

import app.functional.Consumer;

import com.talvaren.R;

public final class CooldownObserver implements Consumer<Long> {

    public final LoginWithOtpFragment fragment;

    public CooldownObserver(LoginWithOtpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Long aLong) {
        // Remaining seconds are cooldownSeconds minus the received value, cast to int: with the
        // default cooldown of 30 and a value of 12, the label shows 18.
        String cooldownDescription = fragment.getString(
                R.string.loyalty_auth_phoneChallenge_requestVerificationCodeCooldown,
                Integer.toString((fragment.cooldownSeconds - (int) aLong.longValue())));
        fragment.resendCooldownText.setText(cooldownDescription);
    }
}
