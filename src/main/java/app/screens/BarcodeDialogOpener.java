/*
 * Opens a prebuilt dialog when the clicked view is tapped; the dialog is created elsewhere and
 * handed in once.
 */
package app.screens;

import android.view.View;

public final class BarcodeDialogOpener implements View.OnClickListener {
    public final androidx.appcompat.app.AlertDialog dialog;

    public BarcodeDialogOpener(androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        this.dialog.show();
    }
}
