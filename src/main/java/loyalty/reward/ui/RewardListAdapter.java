/*
 * Shows a list of Reward2 entries, choosing an active or inactive row layout from each reward's
 * status. onCreateViewHolder inflates that layout into a RewardViewHolder, and onBindViewHolder
 * fills the thumbnail, title, description, expiry and a localised status label. A click on a row
 * hands its reward to the click listener. addStatusFilter grows a separate status list without
 * adding duplicates.
 */
package loyalty.reward.ui;

import app.component.RemoteConfig;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import theme.ImageResources;
import util.DateFormatter;

import loyalty.reward.Reward2;

import app.rewards.catalogue.RewardFragmentListener;

import com.bumptech.glide.Glide;
import com.talvaren.R;
import com.obtevia.loyalty2.widget.AspectRatioImageView;

import java.util.ArrayList;

/**
 * A {@link RecyclerView.Adapter} that can display a {@link Reward2}.
 */
public class RewardListAdapter extends RecyclerView.Adapter {

    public final ArrayList cachedItems = new ArrayList();
    /**
     * The rows shown; getItemCount and every position index refer to this list.
     */
    public final ArrayList rewards = new ArrayList();
    public final ArrayList statusFilters = new ArrayList();
    /**
     * Must be a RewardFragmentListener when set, because the row click casts it before calling
     * onRewardSelected.
     */
    public RewardClickListener clickListener;

    public RewardListAdapter() {
    }

    @Override
    public final int getItemCount() {
        return rewards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // ACTIVE rewards use the active layout, and every other status, null included, uses the
        // inactive one; this layout id is what onCreateViewHolder inflates.
        if (((Reward2) rewards.get(position)).status == Reward2.RewardStatus.ACTIVE) {
            return R.layout.loyalty_reward_active_list_item;
        } else {
            return R.layout.loyalty_reward_inactive_list_item;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RewardViewHolder viewHolder = (RewardViewHolder) holder;
        Reward2 reward = (Reward2) rewards.get(position);

        // cache items
        viewHolder.reward = reward;

        // A null entry blanks every text and sets a transparent image, but leaves each view's
        // visibility as it was.
        if (reward == null) {
            // bind empty state
            if (viewHolder.thumbnail != null) {
                viewHolder.thumbnail.setImageResource(android.R.color.transparent);
            }
            if (viewHolder.titleView != null) {
                viewHolder.titleView.setText(null);
            }
            if (viewHolder.descriptionView != null) {
                viewHolder.descriptionView.setText(null);
            }
            if (viewHolder.expiryView != null) {
                viewHolder.expiryView.setText(null);
            }
            if (viewHolder.statusView != null) {
                viewHolder.statusView.setText(null);
            }
        } else {
            Context context = viewHolder.itemView.getContext();

            if (viewHolder.thumbnail != null) {
                // Made visible before the image is chosen, so a thumbnail hidden for an earlier
                // reward reappears when the new reward has an image or a default drawable exists.
                viewHolder.thumbnail.setVisibility(View.VISIBLE);
                // The URL is not trimmed here, so a whitespace-only URL goes to Glide unchanged.
                if (reward.imageUrl == null || reward.imageUrl.isEmpty()) {
                    // Clearing cancels a load still attached from this holder's previous row
                    // before the default is applied.
                    Glide.with(context).clear(viewHolder.thumbnail);
                    int placeholder = ImageResources.placeholder;
                    Drawable drawable = RemoteConfig.getConfigOrDefault(":loyalty:reward:rewardThumbnailDefault-drawable", null);

                    if (drawable != null) {
                        viewHolder.thumbnail.setImageDrawable(drawable);
                    } else {
                        // The thumbnail is hidden here and made visible again when a later
                        // reward is bound.
                        viewHolder.thumbnail.setImageBitmap(null);
                        viewHolder.thumbnail.setVisibility(View.GONE);
                    }
                } else {
                    int placeholder = ImageResources.placeholder;
                    Glide.with(context)
                            .load(reward.imageUrl)
                            .centerCrop()
                            .placeholder(RemoteConfig.getConfigOrDefault(":loyalty:reward:rewardThumbnailPlaceholder-drawable", null))
                            .into(viewHolder.thumbnail);
                }
            }
            if (viewHolder.titleView != null) {
                viewHolder.titleView.setText(reward.title);
            }
            if (viewHolder.descriptionView != null) {
                // Literal backslash-n pairs become line breaks; a null description clears the
                // text.
                viewHolder.descriptionView.setText(reward.description == null ? null : reward.description.replace("\\n", "\n"));
            }
            if (viewHolder.expiryView != null) {
                // A null expiry date clears the text but keeps the view visible.
                viewHolder.expiryView.setText(reward.expiryDate == null ? null : DateFormatter.format(reward.expiryDate));
            }
            if (viewHolder.statusView != null) {
                // Each known status maps to its own string resource; any other status clears the
                // label.
                if (reward.status == Reward2.RewardStatus.ACTIVE) {
                    viewHolder.statusView.setText(context.getString(R.string.loyalty_reward_status_active));
                } else if (reward.status == Reward2.RewardStatus.REDEEMED) {
                    viewHolder.statusView.setText(context.getString(R.string.loyalty_reward_status_redeemed));
                } else if (reward.status == Reward2.RewardStatus.EXPIRED) {
                    viewHolder.statusView.setText(context.getString(R.string.loyalty_reward_status_expired));
                } else if (reward.status == Reward2.RewardStatus.VOIDED) {
                    viewHolder.statusView.setText(context.getString(R.string.loyalty_reward_status_voided));
                } else {
                    viewHolder.statusView.setText(null);
                }
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);

        return new RewardViewHolder(view);
    }

    /**
     * A status that is already present is not added again, so repeated calls leave a single entry.
     */
    public final void addStatusFilter(Reward2.RewardStatus status) {
        if (!statusFilters.contains(status)) {
            statusFilters.add(status);
        }
    }

    /**
     * {@link RewardClickListener} interface.
     */
    public interface RewardClickListener {
    }

    /**
     * Holds the row's child views, each null when the layout lacks its id, plus the reward last
     * bound, which the click handler reads.
     */
    public final class RewardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final AspectRatioImageView thumbnail;
        public final TextView titleView;
        public final TextView descriptionView;
        public final TextView expiryView;
        public final TextView statusView;
        public Reward2 reward;

        /**
         * Constructs a new reward view holder.
         *
         * @param view view.
         */
        public RewardViewHolder(View view) {
            super(view);

            // references
            thumbnail = view.findViewById(R.id.vRewardThumbnail);
            titleView = view.findViewById(R.id.vRewardTitle);
            descriptionView = view.findViewById(R.id.vRewardDescription);
            expiryView = view.findViewById(R.id.vRewardExpiry);
            statusView = view.findViewById(R.id.vRewardStatus);

            // click listener
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            // Rows bound to a null reward, or clicked while no listener is set, ignore the click.
            if (reward != null && clickListener != null) {
                ((RewardFragmentListener) clickListener).onRewardSelected(reward);
            }
        }
    }
}
