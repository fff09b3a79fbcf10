/*
 * Updates the cooldown label on each timer tick with the seconds still left before another code
 * may be requested.
 */
package loyalty.auth;

import app.functional.Consumer;

import com.talvaren.R;

public final class CooldownTickConsumer implements Consumer {
    public final PhoneResetPasswordChallengeFragment fragment;

    public CooldownTickConsumer(final PhoneResetPasswordChallengeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(final Object value) {
        // The value is a Long elapsed count; with resendCooldownSec 30 and a tick value of 5 the
        // label reads 25.
        final Long totalElapsed = (Long) value;
        this.fragment.resendCooldownView.setText(
                this.fragment.getString(
                        R.string.loyalty_auth_phoneChallenge_requestVerificationCodeCooldown,
                        Integer.toString(this.fragment.resendCooldownSec - totalElapsed.intValue())
                ));
    }
}
