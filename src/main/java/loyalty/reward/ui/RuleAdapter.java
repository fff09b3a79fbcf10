/*
 * Shows a campaign's tiers as rows with a trimmed name, a value-over-maximum text and a progress
 * bar. Subclasses only pick the row layout through getItemViewType, and onCreateViewHolder
 * inflates that result directly. CampaignListAdapter fills items and notifies this adapter on each
 * campaign bind.
 */
package loyalty.reward.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import loyalty.reward.Tier;

import com.talvaren.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Campaign Rules RecyclerView List Adapter.
 */
public class RuleAdapter extends RecyclerView.Adapter {

    /**
     * Tier objects; a null entry hides the row's title, text and bar.
     */
    public final ArrayList items = new ArrayList();

    /**
     * Binds rules {@link Tier} items to view.
     *
     * @param holder   view holder.
     * @param position position.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The three views are used without null checks, so every rule row layout must contain the
        // title, progress text and progress bar ids.
        final RuleViewHolder viewHolder = (RuleViewHolder) holder;
        final Tier rule = (Tier) items.get(position);

        // title
        if (rule == null || rule.name == null || rule.name.trim().isEmpty()) {
            viewHolder.titleView.setText(null);
            viewHolder.titleView.setVisibility(View.GONE);
        } else {
            viewHolder.titleView.setText(rule.name.trim());
            viewHolder.titleView.setVisibility(View.VISIBLE);
        }

        // progress text
        if (rule == null) {
            viewHolder.progressText.setText(null);
            viewHolder.progressText.setVisibility(View.GONE);
        } else {
            // minimum is shown as the current value and maximum as the total: 3.0 and 10.5 give "3
            // / 10.5".
            String progressText = String.format("%s / %s", viewHolder.formatValue(rule.minimum), viewHolder.formatValue(rule.maximum));

            viewHolder.progressText.setText(progressText);
            viewHolder.progressText.setVisibility(View.VISIBLE);
        }

        // progress bar
        if (rule == null) {
            viewHolder.progressBar.setProgress(0);
            // Both values go back to 0 for a null rule, so a recycled bar keeps no old progress.
            viewHolder.progressBar.setMax(0);
            viewHolder.progressBar.setVisibility(View.GONE);
        } else {
            // Both values are truncated to int, so 2.7 out of 5.5 shows as 2 out of 5 on the bar.
            // The maximum goes first: progress is clamped to the maximum the bar holds at the time.
            viewHolder.progressBar.setMax((int) rule.maximum);
            viewHolder.progressBar.setProgress((int) rule.minimum);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the layout resource id returned by the subclass and is inflated as is.
        final View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new RuleViewHolder(view);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public static final class RuleViewHolder extends RecyclerView.ViewHolder {
        /**
         * view
         */
        public final TextView titleView;
        public final TextView progressText;
        public final ProgressBar progressBar;

        public RuleViewHolder(View view) {
            super(view);

            // references
            titleView = view.findViewById(R.id.vRuleTitle);
            progressText = view.findViewById(R.id.vRuleProgressText);
            progressBar = view.findViewById(R.id.vRuleProgress);
        }

        public final String formatValue(double value) {
            String format;
            // A value equal to its long truncation prints without decimals, so 4.0 gives 4; any
            // other value uses the double's standard text, so 4.25 gives 4.25.
            if (value == (long) value) {
                format = String.format(Locale.US, "%d", (long) value);
            } else {
                format = String.format(Locale.US, "%s", value);
            }

            return format;
        }
    }
}
