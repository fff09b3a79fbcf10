/*
 * Launch screen that decides where the app goes next. It starts AppControlManager monitoring in
 * onResume and, in onDestroy, releases that subscription and the presenter. loadInitialData goes
 * straight to navigation for signed-out users; for signed-in users it validates the stored session
 * token through a hand-built reactive chain whose events reach SplashPresenter through
 * StateConsumer and SplashObserver. navigateToNextScreen opens HomeActivity with a parsed deep
 * link when one is present, and otherwise opens the tutorial or home according to a flag that
 * TutorialScreenActivity clears.
 */
package com.talvaren.presentation.activity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import errors.FatalErrors;
import util.CommonUtils;

import app.disposable.Disposable;
import app.disposables.Disposables;
import app.rx.util.ExceptionHelper;
import reactive.SubscriberSource;
import result.Result;
import rxsingle.SingleDoOnSubscribe;
import rxsingle.SingleErrorFallback;
import rxsingle.SingleMap;
import rxsingle.SingleObserveOn;
import scheduler.android.AndroidSchedulers;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import base.BaseActivity;

import callbacks2.SplashView;

import com.talvaren.R;


import app.deeplink.DeepLink;
import app.deeplink.DeepLinkParser;



import app.auth.mapping.ErrorResultMapper;

import app.auth.mapping.AccountApi;
import app.auth.mapping.AuthSuccessMapper;

import member.AuthRepository;
import member.CollectionUtils;


import reactive.Scheduler;

import schedulers.Schedulers;

import app.presenter.SplashObserver;
import app.presenter.SplashPresenter;
import app.presenter.StateConsumer;


import app.update.MaintenanceCallback;
import app.update.AppControlManager;
import app.update.MaintenanceDialogHelper;


import java.util.Objects;

public class SplashActivity extends BaseActivity implements SplashView, MaintenanceCallback {

    public static final int DEFAULT_STATE = 0;

    /**
     * Created in onCreate with the shared auth repository; loadInitialData uses its disposables
     * and model.api directly.
     */
    public SplashPresenter presenter;
    /**
     * Built in onCreate with Retry and Close buttons, but not shown there.
     */
    public MaterialAlertDialogBuilder retryDialog;
    /**
     * Built with this class's name, the same key onDestroy looks up in
     * AppControlManager.observers.
     */
    public MaintenanceDialogHelper screenTracker;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenTracker = new MaintenanceDialogHelper(this, this, this.getClass().getName());
        presenter = new SplashPresenter(CollectionUtils.getAuthRepository(), this);
        retryDialog = new MaterialAlertDialogBuilder(this);
        // RetryClickListener does nothing, so Retry only closes the dialog, while Close finishes
        // the activity.
        retryDialog.setPositiveButton(R.string.general_retry, new RetryClickListener());
        retryDialog.setNegativeButton(R.string.general_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppControlManager appControlManager = AppControlManager.getInstance();
        String name = getClass().getName();
        // Null when nothing is stored under this name, hence the check before dispose.
        Disposable subscription = appControlManager.observers.get(name);
        if (subscription != null) {
            subscription.dispose();
        }
        if (presenter instanceof Disposable) {
            ((Disposable) presenter).dispose();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Called on every resume, not only the first one, and not undone in onPause.
        AppControlManager.getInstance().subscribe(screenTracker);
    }

    public final void loadInitialData() {
        // Signed-out users skip token validation entirely.
        if (!isLoggedIn()) {
            navigateToNextScreen();
            return;
        }
        SplashPresenter splashPresenter = presenter;
        String token = getSession().getToken();
        Disposables disposables = splashPresenter.disposables;
        AccountApi accountApi = splashPresenter.model.api;
        Result single = accountApi.service.validateToken(token);
        // AuthSuccessMapper is given the same api that issued validateToken, and it maps a
        // successful reply.
        AuthSuccessMapper mapper = new AuthSuccessMapper(accountApi);
        SingleMap singleMap = new SingleMap<>(single, mapper);
        ErrorResultMapper errorFunction = new ErrorResultMapper();
        // The account is fetched on the IO scheduler, mapped, and errors are turned into a
        // fallback by ErrorResultMapper. Results are delivered on the main thread.
        SubscriberSource source = new SingleErrorFallback<>(singleMap, errorFunction).subscribeOn(Schedulers.IO);
        // StateConsumer runs when the chain is subscribed, before any result arrives;
        // SplashObserver receives the final value or error on the main thread.
        StateConsumer stateConsumer = new StateConsumer(splashPresenter);
        Scheduler mainThread = AndroidSchedulers.mainThread();
        SplashObserver observer = new SplashObserver(splashPresenter);
        Objects.requireNonNull(observer, "observer is null");
        // Subscribes the wrapped observer; failures other than NullPointerException are rethrown as one
        try {
            SingleObserveOn.ObserveOnObserver observeOnObserver = new SingleObserveOn.ObserveOnObserver<>(observer, mainThread);
            Objects.requireNonNull(observeOnObserver, "observer is null");
            try {
                // DoOnSubscribe wraps ObserveOn, which wraps the observer, so the presenter sees
                // the subscription first and receives results only after the switch to the main
                // thread.
                source.subscribe(new SingleDoOnSubscribe.DoOnSubscribeObserver<>(observeOnObserver, stateConsumer));
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                FatalErrors.throwIfFatal(e);
                NullPointerException failure = new NullPointerException("subscribeActual failed");
                failure.initCause(e);
                throw failure;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw ExceptionHelper.wrap(e, "subscribeActual failed", e);
        }
        // Adding the observer to the presenter's disposables lets disposing them cancel a
        // validation that is still in flight.
        disposables.add(observer);
    }

    public final void navigateToNextScreen() {
        Intent intent;
        // A data URI on the launching Intent takes priority over a "deeplink" extra.
        if (getIntent().getData() != null) {
            DeepLink deepLink = DeepLinkParser.parse(this, getIntent().getData());
            intent = new Intent(this, HomeActivity.class);
            intent.putExtra("EXTRAS_DEEPLINK_DETAILS", deepLink);
        } else if (getIntent().getExtras() != null) {
            String url = (String) getIntent().getExtras().get("deeplink");
            if (! TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                // The extra is copied into the Intent's data, so DeepLinkParser reads it the same
                // way as a direct link.
                getIntent().setData(uri);
                DeepLink deepLink = DeepLinkParser.parse(this, getIntent().getData());
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra("EXTRAS_DEEPLINK_DETAILS", deepLink);
            } else {
                intent = getTutorialOrHomeIntent();
            }
        } else {
            intent = getTutorialOrHomeIntent();
        }

        startActivity(intent);
        // Calling finish() after startActivity removes the splash screen from the task, so Back
        // does not return to it.
        finish();
    }

    public final Intent getTutorialOrHomeIntent() {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "com.obtevia.talvaren.cache", MODE_PRIVATE);
        // Defaults to true, so the tutorial is shown until TutorialScreenActivity writes false for
        // this key in the same preferences file.
        boolean showTutorial = sharedPreferences.getBoolean("s.k.s.t.p.e", true);
        if (showTutorial) {
            return new Intent(this, TutorialScreenActivity.class);
        } else {
            return new Intent(this, HomeActivity.class);
        }
    }

}
