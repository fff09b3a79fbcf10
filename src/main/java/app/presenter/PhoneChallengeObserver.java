/*
 * Handles the phone challenge result for a DialogHostPresenter's LoginWithOtpFragment. On success
 * it stores the returned code, fills the description and serial texts, enables continue, and
 * starts a resend cooldown that ticks once a second on the main thread. Any countdown still
 * running is disposed first, and the new one is stored on the fragment so the next success can
 * stop it. On error it restores the content, keeps continue disabled and shows the message in a
 * dismissible dialog.
 */
package app.presenter;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import disposal.DisposableHelper;
import observers.CallbackObserver;
import reactive.TimerStream;
import rxobservers.DisposableSingleObserver;
import scheduler.android.AndroidSchedulers;
import streams.SubscribeHookStream;

import android.view.View;

import loyalty.auth.CooldownConsumer;
import loyalty.auth.CooldownObserver;
import loyalty.auth.ErrorObserver;
import loyalty.auth.LoginWithOtpFragment;
import loyalty.auth.ResendButtonRunnable;
import callbacks2.LoginWithOtpView;
import com.talvaren.R;
import member.AuthToken;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class PhoneChallengeObserver extends DisposableSingleObserver<AuthToken> {
    public final DialogHostPresenter presenter;

    public PhoneChallengeObserver(DialogHostPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onNext(AuthToken authCode) {
        final LoginWithOtpView view = presenter.view;
        if (view != null) {
            LoginWithOtpFragment fragment = (LoginWithOtpFragment) view;
            // The refresh token is kept as the fragment's otpCode and is also shown as the serial
            // text. The access token fills the description.
            fragment.otpCode = authCode.refreshToken;
            fragment.loadingIcon.setVisibility(View.GONE);
            fragment.continueButton.setEnabled(true);
            fragment.description.setText(
                    fragment.getString(R.string.loyalty_auth_phoneChallenge_sentDesc, authCode.accessToken)
            );
            fragment.serial.setText(
                    fragment.getString(R.string.loyalty_auth_phoneChallenge_sentSerial, authCode.refreshToken)
            );
            fragment.challengeCodeLayout.setVisibility(View.VISIBLE);
            fragment.contentContainer.setVisibility(View.VISIBLE);
            // stop a countdown that is still running
            CallbackObserver d = fragment.disposable;
            if (d != null) {
                if (!d.isDisposed()) {
                    CallbackObserver current = fragment.disposable;
                    Objects.requireNonNull(current);
                    DisposableHelper.dispose(current);
                }
            }
            TimeUnit unit = TimeUnit.SECONDS;
            // Ticks come once a second, capped at fragment.cooldownSeconds, for example at most 30
            // ticks for a value of 30.
            TimerStream countdown = TimerStream.everySecond().limit(fragment.cooldownSeconds);
            CooldownConsumer cooldown = new CooldownConsumer(fragment);
            // CooldownConsumer runs when the countdown is subscribed. deliverOn moves the ticks to
            // the main thread so the observers can touch views.
            TimerStream mapped = new SubscribeHookStream<>(countdown, cooldown).deliverOn(AndroidSchedulers.mainThread());
            CooldownObserver onNext = new CooldownObserver(fragment);
            ErrorObserver onFailure = new ErrorObserver(fragment);
            ResendButtonRunnable onFinish = new ResendButtonRunnable(fragment);
            // CooldownObserver handles each tick, ErrorObserver handles failure, and
            // ResendButtonRunnable runs when the countdown ends.
            CallbackObserver observer = new CallbackObserver<>(onNext, onFailure, onFinish);
            mapped.subscribe(observer);
            // Stored after subscribing so the next success can find and dispose this countdown.
            fragment.disposable = observer;
        }
    }

    @Override
    public final void onError(Throwable e) {
        final LoginWithOtpView view = presenter.view;
        if (view != null) {
            LoginWithOtpFragment fragment = (LoginWithOtpFragment) view;
            fragment.loadingIcon.setVisibility(View.GONE);
            // Continue stays disabled because no challenge code was issued.
            fragment.continueButton.setEnabled(false);
            fragment.contentContainer.setVisibility(View.VISIBLE);
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireActivity());
            builder.setMessage(e.getMessage());
            // A null listener means the dismiss button only closes the dialog.
            builder.setPositiveButton(R.string.general_dismiss, null);
            builder.setCancelable(true);
            builder.show();
        }
    }
}
