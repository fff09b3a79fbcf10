/*
 * Acts on a dialog click using data whose type depends on kind. Kind 0 retries the maintenance
 * dialog for a MaintenanceStatus and otherwise continues start-up. Kind 1 opens a
 * ScheduledMaintenance link, and other kinds open a DialogContent link.
 */
package app.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.talvaren.presentation.activity.SplashActivity;

import java.util.Objects;

public final class MaintenanceActionListener implements DialogInterface.OnClickListener {
  public final int kind;
  public final MaintenanceDialogHelper helper;
  /**
   * Cast by kind to MaintenanceStatus, ScheduledMaintenance or DialogContent; a mismatch throws
   * ClassCastException on click.
   */
  public final Object data;

  public MaintenanceActionListener(MaintenanceDialogHelper helper, Object data, int kind) {
    this.kind = kind;
    this.helper = helper;
    this.data = data;
  }



  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (kind) {
      case 0: {
      MaintenanceDialogHelper owner = helper;
      boolean shown = owner.showMaintenanceDialog((MaintenanceStatus) data);

      // When no maintenance dialog applies, start-up continues; callback must be a SplashActivity
      // here or the cast fails.
      if (!shown) {
        SplashActivity activity = (SplashActivity) owner.callback;
        activity.loadInitialData();
      }
      break;
    }

      case 1: {
      MaintenanceDialogHelper owner = helper;
      ScheduledMaintenance maintenance = (ScheduledMaintenance) data;

      Objects.requireNonNull(owner);

      // The url is parsed as stored; MaintenanceDialogHelper attaches kind 1 only after the
      // trimmed url proved non-empty.
      Uri uri = Uri.parse(maintenance.url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      owner.context.startActivity(intent);
      break;
    }

      default: {
      MaintenanceDialogHelper owner = helper;
      DialogContent content = (DialogContent) data;

      Objects.requireNonNull(owner);

      Uri uri = Uri.parse(content.getUrl());
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      owner.context.startActivity(intent);
      break;
    }
    }
  }
}
