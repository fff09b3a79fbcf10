/*
 * Finishes the activity behind a MaintenanceDialogHelper when a dialog button is clicked, so a
 * non-cancelable maintenance dialog can close its screen.
 */
package app.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public final class FinishActivityListener implements DialogInterface.OnClickListener {
  /**
   * All kind values lead to the same action; MaintenanceDialogHelper passes 2 for the maintenance
   * dialog and 0 for the scheduled one.
   */
  public final int kind;
  public final MaintenanceDialogHelper helper;

  public FinishActivityListener(MaintenanceDialogHelper helper, int kind) {
    this.kind = kind;
    this.helper = helper;
  }



  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (kind) {
      case 0: {
      Context ctx = helper.context;
      // A context that is not an Activity has nothing to finish, so the click has no further
      // effect here.
      if (ctx instanceof Activity) {
        ((Activity) ctx).finish();
      }
      break;
    }

      case 1: {
      Context ctx = helper.context;
      if (ctx instanceof Activity) {
        ((Activity) ctx).finish();
      }
      break;
    }

      default: {
      Context ctx = helper.context;
      if (ctx instanceof Activity) {
        ((Activity) ctx).finish();
      }
      break;
    }
    }
  }
}
