/*
 * Handles the date picker's Cancel button. It resets the shared dobCalendar to the picker's
 * maximum date, empties the date-of-birth field, then closes the dialog, so the next opening
 * starts at the latest allowed date.
 */
package loyalty.auth;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

public final class DatePickerCancelListener implements DialogInterface.OnClickListener {
    public final DatePickerClickListener clickListener;
    public final DatePickerDialog dialog;

    public DatePickerCancelListener(DatePickerClickListener clickListener, DatePickerDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.clickListener.fragment.dobCalendar.setTimeInMillis(this.clickListener.maxDate.getTimeInMillis());
        this.clickListener.fragment.dobInput.setText("");
        this.dialog.dismiss();
    }
}
