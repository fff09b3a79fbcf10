/*
 * Opens the maintenance details' link in a viewing activity when the dialog's positive button is
 * clicked, using the helper's context.
 */
package app.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.Objects;

public final class OpenInfoLinkListener implements DialogInterface.OnClickListener {

  public final MaintenanceDialogHelper helper;
  public final MaintenanceDetails info;

  public OpenInfoLinkListener(MaintenanceDialogHelper helper, MaintenanceDetails info) {
    this.helper = helper;
    this.info = info;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Objects.requireNonNull(helper);
    // info.url is parsed as stored, untrimmed; the helper adds this listener only after the
    // trimmed copy proved non-empty.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.url));
    helper.context.startActivity(intent);
  }
}
