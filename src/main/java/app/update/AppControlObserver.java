/*
 * Turns one app-control result into the splash screen's next step. onNext compares the response's
 * version window with the installed version code. A start above that code shows a non-cancelable
 * forced-update dialog, and an end above it shows an optional-update dialog. Otherwise the host's
 * maintenance dialog is tried before the splash activity loads its initial data. Dialog builders
 * are cached on the shared MaintenanceDialogHelper, so later results reuse them. onError shows a
 * retry dialog for network failures and otherwise continues loading.
 */
package app.update;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import rxobservers.DisposableSingleObserver;

import android.app.Activity;
import android.content.Context;


import com.talvaren.R;
import com.talvaren.presentation.activity.SplashActivity;

import utils.VersionUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public final class AppControlObserver extends DisposableSingleObserver {

    /**
     * Shared helper that supplies the context, the cached builders and the SplashActivity
     * callback.
     */
    public final MaintenanceDialogHelper host;

    @Override
    public final void onNext(Object result) {
        // The single result must be a MaintenanceStatus, or this cast throws ClassCastException.
        MaintenanceStatus response = (MaintenanceStatus) result;
        MaintenanceDialogHelper host = this.host;
        Context context = host.context;
        TimeRange version = response.window;
        // Example: window.start 42 with installed version code 40 forces an update; a null window
        // never forces one.
        boolean forceUpdate = version != null && version.start > VersionUtils.getVersionCode(context);
        // Shared by both branches, and it stays empty unless the content supplies neutral button
        // text.
        String neutralText = "";
        if (forceUpdate) {
            // Built once per host; a later result shows the cached builder again, so text from a
            // newer response is not applied.
            if (host.infoDialog == null) {
                DialogContent content = response.notice;
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(host.context);
                // With no content from the server, the title and message come from the
                // forced-update string resources.
                if (content == null) {
                    String title = host.context.getString(R.string.appControl_utils_forceUpdateDialog_title);
                    builder.setTitle(title);
                    String description = host.context.getString(R.string.appControl_utils_forceUpdateDialog_description);
                    builder.setMessage(description);
                } else {
                    String title;
                    if (content.getTitle() == null) {
                        title = "";
                    } else {
                        // Null and whitespace-only values both trim to empty and fall back to the
                        // resource text below; for example, a title of three spaces shows the
                        // default title.
                        title = content.getTitle().trim();
                    }
                    String description;
                    if (content.getDescription() == null) {
                        description = "";
                    } else {
                        description = content.getDescription().trim();
                    }
                    String url = content.getUrl() == null ? "" : content.getUrl().trim();
                    String shownTitle = title.isEmpty()
                            ? host.context.getString(R.string.appControl_utils_forceUpdateDialog_title) : title;
                    builder.setTitle(shownTitle);
                    String shownDescription = description.isEmpty()
                            ? host.context.getString(R.string.appControl_utils_forceUpdateDialog_description)
                            : description;
                    builder.setMessage(shownDescription);
                    // The neutral button is only offered when a link is configured.
                    if (!url.isEmpty()) {
                        if (content.getNeutralButton() != null) {
                            neutralText = content.getNeutralButton().trim();
                        }
                        String shownNeutral = neutralText.isEmpty()
                                ? host.context.getString(R.string.appControl_utils_forceUpdateDialog_neutralButton)
                                : neutralText;
                        OpenLinkListener linkListener = new OpenLinkListener(host, content);
                        builder.setNeutralButton(shownNeutral, linkListener);
                    }
                }
                // Not cancelable, so the user must pick a button; the positive and negative
                // listeners both receive code 1.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.appControl_utils_forceUpdateDialog_positiveButton, new DialogClickListener(host, 1));
                builder.setNegativeButton(R.string.appControl_utils_underMaintenanceDialog_negativeButton,
                        new FinishActivityListener(host, 1));
                host.infoDialog = builder;
            }
            // show creates a new dialog from the builder on every call.
            host.infoDialog.show();
        } else {
            // Not forced, so the optional-update check runs next. If that also does not apply, the
            // maintenance dialog is tried, and when showMaintenanceDialog returns false the splash
            // activity loads its initial data at once.
            Context hostContext = host.context;
            TimeRange latest = response.window;
            // Example: with a window of 42 to 45 and installed code 43, 42 is not above 43 so
            // nothing is forced, but 45 is above 43, so the optional-update dialog appears.
            if (latest != null && latest.end > VersionUtils.getVersionCode(hostContext)) {
                // Cached in linkDialog, separately from the forced-update builder.
                if (host.linkDialog == null) {
                    // Optional-update text comes from response.link, not response.notice.
                    DialogContent content = response.link;
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(host.context);
                    if (content == null) {
                        String title = host.context.getString(R.string.appControl_utils_newUpdateDialog_title);
                        builder.setTitle(title);
                        String description = host.context.getString(R.string.appControl_utils_newUpdateDialog_description);
                        builder.setMessage(description);
                    } else {
                        String title;
                        if (content.getTitle() == null) {
                            title = "";
                        } else {
                            title = content.getTitle().trim();
                        }
                        String description;
                        if (content.getDescription() == null) {
                            description = "";
                        } else {
                            description = content.getDescription().trim();
                        }
                        String url = content.getUrl() == null ? "" : content.getUrl().trim();
                        String shownTitle = title.isEmpty()
                                ? host.context.getString(R.string.appControl_utils_newUpdateDialog_title) : title;
                        builder.setTitle(shownTitle);
                        String shownDescription = description.isEmpty()
                                ? host.context.getString(R.string.appControl_utils_newUpdateDialog_description)
                                : description;
                        builder.setMessage(shownDescription);
                        // The neutral button is only offered when a link is configured.
                        if (!url.isEmpty()) {
                            if (content.getNeutralButton() != null) {
                                neutralText = content.getNeutralButton().trim();
                            }
                            String shownNeutral = neutralText.isEmpty()
                                    ? host.context.getString(R.string.appControl_utils_newUpdateDialog_neutralButton)
                                    : neutralText;
                            // The link button uses code 2, while the negative button set below
                            // uses code 0 and receives the whole response.
                            MaintenanceActionListener linkListener = new MaintenanceActionListener(host, content, 2);
                            builder.setNeutralButton(shownNeutral, linkListener);
                        }
                    }
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.appControl_utils_newUpdateDialog_positiveButton, new DialogClickListener(host, 1));
                    builder.setNegativeButton(R.string.appControl_utils_newUpdateDialog_negativeButton, DismissDialogListener.INSTANCE);
                    builder.setNegativeButton(host.context.getString(R.string.appControl_utils_newUpdateDialog_negativeButton),
                            new MaintenanceActionListener(host, response, 0));
                    host.linkDialog = builder;
                }
                host.linkDialog.show();
            } else if (!host.showMaintenanceDialog(response)) {
                ((SplashActivity) host.callback).loadInitialData();
            }
        }
    }

    @Override
    public final void onError(Throwable e) {
        MaintenanceDialogHelper host = this.host;
        Context context = host.context;
        // Does nothing when the context is an Activity that is already finishing, so no dialog is
        // attached to a closing screen.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            // Only the wrapped cause is inspected, while the shown message is taken from the outer
            // error.
            if (e.getCause() instanceof UnknownHostException) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(host.context);
                String message = e.getMessage();
                builder.setMessage(message);
                builder.setCancelable(false);
                // The error dialogs pass code 0 to their listeners, where the update dialogs pass
                // 1.
                builder.setPositiveButton(host.context.getString(R.string.appControl_util_connectionErrorDialog_positiveButton),
                        new DialogClickListener(host, 0));
                builder.setNegativeButton(host.context.getString(R.string.appControl_util_connectionErrorDialog_negativeButton),
                        new FinishActivityListener(host, 0));
                builder.show();
            } else {
                // host.callback must be a SplashActivity. The cause here is not
                // UnknownHostException, so only a SocketTimeoutException cause gets the retry and
                // close dialog; any other failure continues with loadInitialData.
                SplashActivity activity = (SplashActivity) host.callback;
                if (!activity.isFinishing()) {
                    Throwable cause = e.getCause();
                    if (!(cause instanceof UnknownHostException) && !(cause instanceof SocketTimeoutException)) {
                        activity.loadInitialData();
                    } else {
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                        String message = e.getMessage();
                        builder.setMessage(message);
                        builder.setCancelable(false);
                        builder.setPositiveButton(R.string.general_retry, new DialogClickListener(host, 0));
                        builder.setNegativeButton(R.string.general_close, new FinishActivityListener(host, 0));
                        builder.show();
                    }
                }
            }
        }
    }

    public AppControlObserver(MaintenanceDialogHelper host) {
        super();
        this.host = host;
    }
}
