package app.update;

import android.content.Context;

import com.talvaren.R;

/**
 * Builds each dialog once and caches it. Later statuses reuse the cached dialog, so changed titles
 * or text are not shown.
 */
public final class MaintenanceDialogHelper {
  public final Context context;
  public o6.b_2 scheduledDialog;
  public o6.b_2 maintenanceDialog;
  public o6.b_2 infoDialog;
  public o6.b_2 linkDialog;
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
   * @return true if maintenance or scheduled maintenance is active; false otherwise
   */
  public final boolean showMaintenanceDialog(MaintenanceStatus status) {
    MaintenanceDetails maint = status.maintenance;
    // Active maintenance takes priority over scheduled maintenance, and a null section counts as
    // inactive.
    if (maint != null ? maint.active : false) {
      if (maintenanceDialog == null) {
        o6.b_2 dialog = new o6.b_2(context);
        // Blank or null text falls back to string resources. When the URL is blank, only the link
        // button is left out.
        String title = maint.title == null ? "" : maint.title.trim();
        String desc = maint.description == null ? "" : maint.description.trim();
        String url = maint.url == null ? "" : maint.url.trim();

        if (title.isEmpty()) title = context.getString(R.string.appControl_utils_underMaintenanceDialog_title);
        dialog.a.e = title;

        if (desc.isEmpty()) desc = context.getString(R.string.appControl_utils_underMaintenanceDialog_description);
        dialog.a.g = desc;

        if (!url.isEmpty()) {
          String positive = maint.positiveButton == null ? "" : maint.positiveButton.trim();

          if (positive.isEmpty()) {
            positive = context.getString(R.string.appControl_utils_underMaintenanceDialog_positiveButton);
          }
          dialog.i(positive, new OpenInfoLinkListener(this, maint));
        }

        dialog.a.n = false;
        // The negative button finishes the host activity.
        dialog.f(R.string.appControl_utils_underMaintenanceDialog_negativeButton, new FinishActivityListener(this, 2));
        maintenanceDialog = dialog;
      }

      maintenanceDialog.d();
      return true;

    } else {

      ScheduledMaintenance sched = status.scheduled;
      if (sched != null ? sched.active : false) {
        if (scheduledDialog == null) {
          String desc = sched.description == null ? "" : sched.description.trim();
          String title;

          // Without a description, no dialog is built and nothing is cached, so a later status
          // with text can still build one. The method still returns true.
          if (desc.isEmpty()) {
            scheduledDialog = null;
          } else {
            String url;

            o6.b_2 dialog = new o6.b_2(context);
            title = sched.title == null ? "" : sched.title.trim();
            url = sched.url == null ? "" : sched.url.trim();
            if (title.isEmpty()) title = context.getString(R.string.appControl_utils_scheduledMaintenanceDialog_title);
            dialog.a.e = title;
            dialog.a.g = desc;
            dialog.a.n = false;

            if (!url.isEmpty()) {
              String positive = sched.positiveButton == null ? "" : sched.positiveButton.trim();

              if (positive.isEmpty()) {
                positive = context.getString(R.string.appControl_utils_scheduledMaintenanceDialog_positiveButton);
              }
              dialog.i(positive, new MaintenanceActionListener(this, sched, 1));
            }

            dialog.f(R.string.appControl_utils_scheduledMaintenanceDialog_negativeButton, new CancelDialogListener(this, 0));
            scheduledDialog = dialog;
          }
        }

        if (scheduledDialog != null) {
          scheduledDialog.d();
        }

        return true;
      }

      return false;
    }
  }
}
