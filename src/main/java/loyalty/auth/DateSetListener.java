/*
 * Writes a picked date into the fragment: dobCalendar is cleared and set to that day, then the
 * field shows it through dateFormat.
 */
package loyalty.auth;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final DatePickerClickListener clickListener;

    public DateSetListener(DatePickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // clear() also zeroes the time, so the stored value is midnight of the picked day.
        // DatePicker's month is zero-based like Calendar.MONTH, so it is stored unchanged.
        clickListener.fragment.dobCalendar.clear();
        clickListener.fragment.dobCalendar.set(Calendar.YEAR, year);
        clickListener.fragment.dobCalendar.set(Calendar.MONTH, month);
        clickListener.fragment.dobCalendar.set(Calendar.DAY_OF_MONTH, day);
        clickListener.fragment.dobInput.setText(clickListener.fragment.dateFormat.format(clickListener.fragment.dobCalendar.getTime()));
    }
}
