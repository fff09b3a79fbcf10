/*
 * Closes the dialog whose button was clicked; the listener holds no state, so one shared instance
 * can serve any dialog.
 */
package app.update;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

  public static final DismissDialogListener INSTANCE = new DismissDialogListener();

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
