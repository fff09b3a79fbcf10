/*
 * Opens a date-of-birth picker for an UpdateProfileFragment, starting on the date held in the
 * fragment's shared calendar and limited to the given range. A chosen date is written back into
 * that calendar and shown in the fragment's dobInput.
 */
package loyalty.auth;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import com.talvaren.R;

import java.util.Calendar;

public final class DobPickerClickListener implements View.OnClickListener {
    public final UpdateProfileFragment fragment;
    public final Calendar maxDate;
    public final Calendar minDate;

    public DobPickerClickListener(UpdateProfileFragment fragment, Calendar maxDate, Calendar minDate) {
        this.fragment = fragment;
        this.maxDate = maxDate;
        this.minDate = minDate;
    }

    @Override
    public final void onClick(View v) {
        // A new dialog is built on every click, so it always opens on the calendar's current date.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(
                fragment.requireContext(),
                R.style.Widget_LoyaltyDesign_Auth_DatePickerDialogStyle,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // The calendar is updated as well as the text, so the next picker opens on
                        // this date.
                        fragment.calendar.set(Calendar.YEAR, year);
                        fragment.calendar.set(Calendar.MONTH, month);
                        fragment.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // DatePicker months are zero-based, hence month + 1; picking 5 March 1990
                        // arrives as month 2 and shows 5/3/1990, with no zero padding.
                        fragment.dobInput.setText(String.format("%s/%s/%s", dayOfMonth, month + 1 , year));
                    }
                },
                fragment.calendar.get(Calendar.YEAR),
                fragment.calendar.get(Calendar.MONTH),
                fragment.calendar.get(Calendar.DAY_OF_MONTH)
        );
        // Cancel only dismisses the dialog; the calendar and the text stay as they were.
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, fragment.getString(R.string.general_cancel), new DialogDismissClickListener(datePickerDialog));
        datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        datePickerDialog.show();
    }
}
