/*
 * Opens the link of a DialogContent in a viewing activity through the helper's context when its
 * dialog button is clicked.
 */
package app.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.Objects;

public final class OpenLinkListener implements DialogInterface.OnClickListener {

  public final MaintenanceDialogHelper helper;
  public final DialogContent link;

  public OpenLinkListener(MaintenanceDialogHelper helper, DialogContent link) {
    this.helper = helper;
    this.link = link;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Objects.requireNonNull(helper);
    // If no installed activity handles the URI, startActivity throws ActivityNotFoundException,
    // which is not caught here.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getUrl()));
    helper.context.startActivity(intent);
  }
}
