/*
 * Opens a date-of-birth picker when the field is tapped, building a fresh dialog each time. The
 * dialog starts at the fragment's dobCalendar, so it reopens on the last picked or prefilled date.
 * DateSetListener writes a pick back, and DatePickerCancelListener handles Cancel.
 */
package loyalty.auth;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import com.talvaren.R;

import java.util.Calendar;

public final class DatePickerClickListener implements View.OnClickListener {
    public final CreateAccountFragment fragment;
    public final Calendar maxDate;
    public final Calendar minDate;

    public DatePickerClickListener(CreateAccountFragment fragment, Calendar maxDate, Calendar minDate) {
        this.fragment = fragment;
        this.maxDate = maxDate;
        this.minDate = minDate;
    }

    @Override
    public void onClick(View view) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(fragment.requireContext(), R.style.Widget_LoyaltyDesign_Auth_DatePickerDialogStyle,
                new DateSetListener(this), fragment.dobCalendar.get(Calendar.YEAR), fragment.dobCalendar.get(Calendar.MONTH),
                fragment.dobCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, fragment.getString(com.talvaren.R.string.general_cancel), new DatePickerCancelListener(this, datePickerDialog));
        // The bounds come from onCreateView: the maximum enforces the minimum age, and the minimum
        // is the start of 1900.
        datePickerDialog.getDatePicker().setMaxDate(this.maxDate.getTimeInMillis());
        datePickerDialog.getDatePicker().setMinDate(this.minDate.getTimeInMillis());
        datePickerDialog.show();
    }
}
