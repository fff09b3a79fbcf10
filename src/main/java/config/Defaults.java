/*
 * Holds shared constant defaults: grouping and list display modes, a thirty-minute interval in
 * milliseconds, five preset numeric values, a day-month-year date format and a number pattern.
 */
package config;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import app.loyalty.DisplayMode;
import app.loyalty.Grouping;

public final class Defaults {
  public static final Grouping GROUPING_MODE =
      Grouping.WITHOUT_GROUPING;

  public static final long THIRTY_MINUTES_MILLIS
      = TimeUnit.MINUTES.toMillis(30);

  public static final Double[] PRESET_VALUES =
      {
          10d,
          15d,
          20d,
          25d,
          30d
      };
  public static final String DATE_FORMAT = "dd-MM-yyyy";
  public static final DisplayMode LIST_STYLE =
      DisplayMode.DROPDOWN_LIST;

  /**
   * Requires at least two digits with no leading zero, so "15" and "250" match but "5" and "05" do
   * not.
   */
  public static final Pattern NUMBER_PATTERN =
      Pattern.compile("^[1-9]\\d+$");

}
