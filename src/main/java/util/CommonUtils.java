package util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Small helpers the screens share: the soft keyboard and number formats.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused, a new View avoids a null dereference. That View is attached to no
        // window, so its token is null.
        if (focus == null) {
            focus = new View(activity);
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * An amount without grouping and without trailing zeros: 10.0 gives "10", 12.5 gives "12.5".
     */
    public static String formatAmount(Double amount) {
        // Locale.ENGLISH keeps "." as the separator on every device, and "0.##" allows at most two
        // decimals. A null amount reaches format(Object) and throws.
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(amount);
    }

    /**
     * Whole points with grouping: 1200 gives "1,200".
     */
    public static String formatNumber(double points) {
        // The integer instance rounds half-even, so 1200.5 gives "1,200" and 1201.5 gives "1,202".
        return NumberFormat.getIntegerInstance(Locale.ENGLISH).format(points);
    }
}
