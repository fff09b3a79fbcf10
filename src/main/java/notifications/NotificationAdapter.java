/*
 * Binds a list of timed records to RecyclerView rows inflated from the notification layout. Each
 * row shows the record's primary and secondary text and a timestamp. The timestamp is the time of
 * day when the record falls on the same year and day of year as the reference calendar; otherwise
 * it is a short day-month date. Both formats use the English locale.
 */
package notifications;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaren.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import records.TimedRecord;

public final class NotificationAdapter extends RecyclerView.Adapter {

  public final ArrayList<TimedRecord> items;
  /**
   * Reference day that each record is compared against by year and day of year.
   */
  public final Calendar today;
  public final SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
  /**
   * The hh pattern is a 12-hour clock, so 14:05 prints as "02:05 PM".
   */
  public final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aaa", Locale.ENGLISH);

  public NotificationAdapter(ArrayList<TimedRecord> list, Calendar calendar) {
    // The list is kept by reference, so changes to it show on the next bind or count.
    items = list;
    today = calendar;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new NotificationViewHolder(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.list_notification, parent, false));
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder creates only this holder type.
    NotificationViewHolder vh = (NotificationViewHolder) holder;
    TimedRecord item = items.get(position);
    vh.titleView.setText(item.primaryText);
    vh.bodyView.setText(item.secondaryText);
    // Same-day entries show only the time, older ones the date
    if (today.get(Calendar.YEAR) == item.calendar.get(Calendar.YEAR)
        && today.get(Calendar.DAY_OF_YEAR) == item.calendar.get(Calendar.DAY_OF_YEAR)) {
      vh.dateView.setText(timeFormat.format(item.calendar.getTime()));
    } else {
      vh.dateView.setText(shortDateFormat.format(item.calendar.getTime()));
    }
  }

  @Override
  public final int getItemCount() {
    return items.size();
  }

  /**
   * Looks up the three text views once per inflated row so that binding does not search the layout
   * again.
   */
  public final class NotificationViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView bodyView;
    public TextView dateView;

    public NotificationViewHolder(View v) {
      super(v);
      titleView = v.findViewById(R.id.vTitle);
      bodyView = v.findViewById(R.id.vBody);
      dateView = v.findViewById(R.id.vDate);
    }
  }
}
