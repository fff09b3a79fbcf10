/*
 * Button click handler that closes the date-picker dialog it was built with, ignoring which dialog
 * and which button reported the click.
 */
package loyalty.auth;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

public final class DialogDismissClickListener implements DialogInterface.OnClickListener {
    public final DatePickerDialog dialog;

    public DialogDismissClickListener(DatePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
    }
}
