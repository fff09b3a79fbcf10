/*
 * Builds and shows the blocking dialogs for app maintenance from a MaintenanceStatus. Active
 * maintenance takes precedence over scheduled maintenance. Each dialog is built once from the
 * first status that needs it, cached in a builder field, and shown from that builder on later
 * calls. Both dialogs are non-cancelable, and their negative button finishes the hosting activity
 * through FinishActivityListener. A positive link button is added only when a URL is present.
 * Blank texts fall back to string resources, except the scheduled description, without which no
 * scheduled dialog is built.
 */
package app.update;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.content.Context;

import com.talvaren.R;

public final class MaintenanceDialogHelper {
  public final Context context;
  /**
   * Built on first use and then reused, so a later status with different texts still shows the
   * texts of the status that built it.
   */
  public MaterialAlertDialogBuilder scheduledDialog;
  /**
   * Cached the same way as scheduledDialog, for active maintenance.
   */
  public MaterialAlertDialogBuilder maintenanceDialog;
  public MaterialAlertDialogBuilder infoDialog;
  public MaterialAlertDialogBuilder linkDialog;
  /**
   * MaintenanceActionListener kind 0 casts this to SplashActivity to continue start-up.
   */
  public MaintenanceCallback callback;
  public String name;

  public MaintenanceDialogHelper(
          Context context,
          MaintenanceCallback callback,
          String name) {
    this.context = context;
    this.name = name;
    this.callback = callback;
  }

  /**
   * Shows the under-maintenance or scheduled-maintenance dialog for the given status
   * @return true if a maintenance or scheduled-maintenance dialog is shown; false otherwise
   */
  public final boolean showMaintenanceDialog(MaintenanceStatus status) {
    MaintenanceDetails maint = status.maintenance;
    // A missing maintenance section counts as inactive and falls through to the scheduled check.
    if (maint != null ? maint.active : false) {
      if (maintenanceDialog == null) {
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(context);
        // Null and whitespace-only texts become empty, so the checks below can substitute the
        // default strings.
        String title = maint.title == null ? "" : maint.title.trim();
        String desc = maint.description == null ? "" : maint.description.trim();
        String url = maint.url == null ? "" : maint.url.trim();

        if (title.isEmpty()) title = context.getString(R.string.appControl_utils_underMaintenanceDialog_title);
        dialog.setTitle(title);

        if (desc.isEmpty()) desc = context.getString(R.string.appControl_utils_underMaintenanceDialog_description);
        dialog.setMessage(desc);

        if (!url.isEmpty()) {
          String positive = maint.positiveButton == null ? "" : maint.positiveButton.trim();

          if (positive.isEmpty()) {
            positive = context.getString(R.string.appControl_utils_underMaintenanceDialog_positiveButton);
          }
          // The click opens maint.url as stored, not the trimmed copy checked here.
          dialog.setPositiveButton(positive, new OpenInfoLinkListener(this, maint));
        }

        dialog.setCancelable(false);
        dialog.setNegativeButton(R.string.appControl_utils_underMaintenanceDialog_negativeButton, new FinishActivityListener(this, 2));
        maintenanceDialog = dialog;
      }

      // Each show() on the builder creates a new dialog, so every call that reaches here shows a
      // fresh window.
      maintenanceDialog.show();
      return true;

    } else {

      ScheduledMaintenance sched = status.scheduled;
      if (sched != null ? sched.active : false) {
        if (scheduledDialog == null) {
          String desc = sched.description == null ? "" : sched.description.trim();
          String title;

          // Without a description, no dialog is built and nothing is cached, so a later status
          // with text can still build one. The method then returns false.
          if (desc.isEmpty()) {
            scheduledDialog = null;
          } else {
            String url;

            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(context);
            title = sched.title == null ? "" : sched.title.trim();
            url = sched.url == null ? "" : sched.url.trim();
            if (title.isEmpty()) title = context.getString(R.string.appControl_utils_scheduledMaintenanceDialog_title);
            dialog.setTitle(title);
            dialog.setMessage(desc);
            dialog.setCancelable(false);

            if (!url.isEmpty()) {
              String positive = sched.positiveButton == null ? "" : sched.positiveButton.trim();

              if (positive.isEmpty()) {
                positive = context.getString(R.string.appControl_utils_scheduledMaintenanceDialog_positiveButton);
              }
              // Kind 1 makes the listener open sched.url.
              dialog.setPositiveButton(positive, new MaintenanceActionListener(this, sched, 1));
            }

            // Kind 0 finishes the hosting activity, just as kind 2 does for the maintenance
            // dialog.
            dialog.setNegativeButton(R.string.appControl_utils_scheduledMaintenanceDialog_negativeButton, new FinishActivityListener(this, 0));
            scheduledDialog = dialog;
          }
        }

        if (scheduledDialog != null) {
          scheduledDialog.show();
        }

        // True whenever a scheduled dialog exists, built now or earlier; a cached one is shown
        // even if the current status has no description.
        return scheduledDialog != null;
      }

      // With neither section active, the caller decides what follows; MaintenanceActionListener,
      // for example, then loads initial data.
      return false;
    }
  }
}
