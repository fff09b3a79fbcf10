/*
 * Handles a dialog button click in one of three ways chosen by kind, casting target to the type
 * that branch needs. Kind 0 subscribes a MaintenanceDialogHelper to AppControlManager, kind 1
 * opens the app's store listing, and any other kind opens the auth gateway from an
 * UpdateProfileFragment.
 */
package app.update;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.component.RemoteConfig;
import loyalty.auth.UpdateProfileFragment;

import java.util.Objects;

public final class DialogClickListener implements DialogInterface.OnClickListener {
  public final int kind;
  /**
   * Its runtime type must match kind: MaintenanceDialogHelper for 0 and 1, UpdateProfileFragment
   * otherwise; a mismatch throws ClassCastException on click.
   */
  public final Object target;

  public DialogClickListener(Object helper, int kind) {
    this.kind = kind;
    this.target = helper;
  }



  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (kind) {
      case 0: {
      MaintenanceDialogHelper owner = (MaintenanceDialogHelper) this.target;
      Objects.requireNonNull(owner);
      AppControlManager.getInstance().subscribe(owner);
      break;
    }

      case 1: {
      MaintenanceDialogHelper owner = (MaintenanceDialogHelper) this.target;
      String pkg = owner.context.getPackageName();

      // The market: scheme needs an app that handles it; if no activity does, the same listing
      // opens as a web page instead.
      try {
        owner.context.startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg))
        );
      } catch (ActivityNotFoundException e) {
        owner.context.startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "https://play.google.com/store/apps/details?id=" + pkg))
        );
      }
      break;
    }

      default: {
      UpdateProfileFragment owner = (UpdateProfileFragment) this.target;
      int unsetValue = UpdateProfileFragment.UNSET_VALUE;
      Objects.requireNonNull(owner);
      // requireContext throws IllegalStateException if the fragment is no longer attached when the
      // button is clicked.
      RemoteConfig.navigator.openAuthGateway(owner.requireContext());
      break;
    }
    }
  }
}
