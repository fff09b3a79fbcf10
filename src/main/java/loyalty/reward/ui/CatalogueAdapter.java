/*
 * Turns a list of rewards into catalogue rows, optionally followed by one extra view-all row when
 * CampaignSettings marks the list as featured. getItemCount, getItemViewType and onBindViewHolder
 * use the same test, featured and position equal to the item count, to recognise that row.
 * onCreateViewHolder flags its holder, so a click on it dispatches a remote event instead of
 * selecting a reward. Reward rows bind thumbnail, title, point cost and description according to
 * the settings, and a click on one passes its reward to the catalogue listener.
 */
package loyalty.reward.ui;

import app.component.RemoteConfig;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import theme.ImageResources;
import listeners.CatalogueListener;
import listeners.ViewAllListener;

import app.rewards.catalogue.CatalogueFragmentViewAllListener;
import app.rewards.catalogue.RewardCatalogueListingFragment;

import loyalty.reward.CampaignSettings;
import loyalty.reward.Option;
import loyalty.reward.Reward;

import com.bumptech.glide.Glide;
import com.talvaren.R;
import com.obtevia.loyalty2.widget.AspectRatioImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Catalogue RecyclerView List Adapter.
 */
public class CatalogueAdapter extends RecyclerView.Adapter {

    /**
     * Reward objects in display order, replaced as a whole by setItems.
     */
    public final ArrayList items = new ArrayList();
    /**
     * Must be a CatalogueFragmentViewAllListener when set, because the view-all click casts it to
     * reach its fragment.
     */
    public ViewAllListener viewAllListener;

    public CampaignSettings config;
    /**
     * Receives the reward of a clicked row; while it is null, clicks on reward rows are ignored.
     */
    public CatalogueListener listener;

    /**
     * {@link CatalogueAdapter} constructor.
     *
     * @param config configuration.
     */
    public CatalogueAdapter(CampaignSettings config) {
        this.config = config;
    }

    @Override
    public final int getItemCount() {
        // The view-all row is added only when there is at least one reward: three rewards with
        // featured on give 4 rows, and no rewards give 0.
        return items.size() > 0 && config.featured ? items.size() + 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view all row is the extra row counted by featured, placed after the last item.
        if (config.featured && items.size() == position) {
            return R.layout.loyalty_reward_catalogue_view_all_item;
        }

        return R.layout.loyalty_reward_catalogue_list_item;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CatalogueViewHolder viewHolder = (CatalogueViewHolder) holder;

        // ignore if view all item
        if (config.featured && items.size() == position) {
            // The view-all row has no reward data, so its holder's item is never set and stays
            // null.
            return;
        }

        final Reward item = (Reward) items.get(position);
        viewHolder.item = item;

        // thumbnail
        if (viewHolder.thumbnail != null) {
            // The image source is item.code. A blank value cancels any pending load on this
            // recycled holder, then falls back to the remote default drawable or hides the view.
            if (item == null || item.code == null || item.code.trim().isEmpty()) {
                Glide.with(viewHolder.itemView.getContext()).clear(viewHolder.thumbnail);
                int placeholder = ImageResources.placeholder;
                Drawable drawable = RemoteConfig.getConfigOrDefault(":loyalty:reward:catalogueThumbnailDefault-drawable", null);

                if (drawable != null) {
                    viewHolder.thumbnail.setImageDrawable(drawable);
                } else {
                    viewHolder.thumbnail.setImageResource(0);
                    viewHolder.thumbnail.setVisibility(View.GONE);
                }
            } else {
                int placeholder = ImageResources.placeholder;
                Glide.with(viewHolder.itemView.getContext())
                        .load(item.code.trim())
                        .centerCrop()
                        .placeholder(RemoteConfig.getConfigOrDefault(":loyalty:reward:catalogueThumbnailPlaceholder-drawable", null))
                        .into(viewHolder.thumbnail);
                // Visibility is restored because an earlier bind of this holder may have hidden
                // the thumbnail.
                viewHolder.thumbnail.setVisibility(View.VISIBLE);
            }
        }

        // wrapping container; when hidden nothing else is bound
        if (viewHolder.detailsContainer != null) {
            // A grid with neither title nor description has nothing to show in the details
            // container, so the container is hidden and the early return skips binding the title,
            // cost and description views.
            if (config.displayMode.equals(CampaignSettings.DisplayMode.GRID) && config.showTitle == false && config.showDescription == false) {
                viewHolder.detailsContainer.setVisibility(View.GONE);
                return;
            } else {
                viewHolder.detailsContainer.setVisibility(View.VISIBLE);
            }
        }

        // title
        if (viewHolder.titleView != null) {
            if (item == null || item.name == null || item.name.trim().isEmpty() || !config.showTitle) {
                viewHolder.titleView.setText(null);
                viewHolder.titleView.setVisibility(View.GONE);
            } else {
                viewHolder.titleView.setText(item.name.trim());
                viewHolder.titleView.setVisibility(View.VISIBLE);
            }
        }

        // redemption cost value
        if (viewHolder.requiredPointView != null) {
            // The cost is shown only for point currency with config.locked set; otherwise it is
            // cleared and hidden.
            if (item == null || config.currency != CampaignSettings.Currency.POINT || !config.locked) {
                viewHolder.requiredPointView.setText(null);
                viewHolder.requiredPointView.setVisibility(View.GONE);
            } else {
                viewHolder.requiredPointView.setVisibility(View.VISIBLE);
                // A cost of 0 uses the free-to-redeem string instead of a number.
                if (item.points == 0) {
                    viewHolder.requiredPointView.setText(viewHolder.itemView.getContext().getString(R.string.loyalty_reward_catalogue_redemptionCost_freeToRedeem));
                } else {
                    // Whole values drop the decimal part, so 150.0 shows as 150 while 12.5 stays
                    // 12.5.
                    String value = item.points % 1 == 0 ? String.valueOf((int) item.points) : String.valueOf(item.points);
                    viewHolder.requiredPointView.setText(viewHolder.itemView.getContext().getString(R.string.loyalty_reward_catalogue_redemptionCost_placeholder, value));
                }
            }
        }

        // description
        if (item == null || item.description == null || item.description.trim().isEmpty() || !config.showDescription) {
            // The description is hidden when it is blank or showDescription is off, and the
            // divider always takes the same visibility as the description.
            if (viewHolder.descriptionView != null) {
                viewHolder.descriptionView.setText(null);
                viewHolder.descriptionView.setVisibility(View.GONE);
            }
            if (viewHolder.divider != null) {
                viewHolder.divider.setVisibility(View.GONE);
            }
        } else {
            if (viewHolder.descriptionView != null) {
                // Each literal backslash followed by n becomes a real line break.
                viewHolder.descriptionView.setText(item.description.trim().replace("\\n", "\n"));
                viewHolder.descriptionView.setVisibility(View.VISIBLE);
            }
            if (viewHolder.divider != null) {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // The layout id doubles as the view type, so comparing it tells view-all holders from
        // reward holders.
        boolean viewAllItem = viewType == R.layout.loyalty_reward_catalogue_view_all_item;

        return viewAllItem ? new CatalogueViewHolder(view, true) : new CatalogueViewHolder(view, false);
    }

    /**
     * Sets catalogue list.
     *
     * @param items catalogues list.
     */
    public final void setItems(List<Reward> items) {
        // A null list empties the adapter; otherwise the entries are copied into this adapter's
        // own list, so later changes to the caller's list are not seen until setItems is called
        // again.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    public final class CatalogueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AspectRatioImageView thumbnail;
        public LinearLayout detailsContainer;
        public TextView titleView;
        public TextView descriptionView;
        public View divider;
        public TextView requiredPointView;

        public Reward item;
        public boolean viewAll;

        /**
         * Constructs a new catalogue view holder.
         *
         * @param view     view.
         * @param viewAll  true if this holder shows the view all item.
         */
        public CatalogueViewHolder(View view, boolean viewAll) {
            super(view);

            // references
            thumbnail = view.findViewById(R.id.vCatalogueThumbnail);
            detailsContainer = view.findViewById(R.id.vDetailsContainer);
            titleView = view.findViewById(R.id.vCatalogueTitle);
            Button readMoreBtn = view.findViewById(R.id.vCatalogueReadMore);
            divider = view.findViewById(R.id.vCatalogueDescriptionDivider);
            descriptionView = view.findViewById(R.id.vCatalogueDescription);
            requiredPointView = view.findViewById(R.id.vCatalogueRequiredPoint);

            this.viewAll = viewAll;

            // The whole row view is the click target, for both reward rows and the view-all row.
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            // View-all holders never receive an item, so while viewAllListener is null a click on
            // them does nothing.
            if (viewAll && viewAllListener != null) {
                RewardCatalogueListingFragment fragment = ((CatalogueFragmentViewAllListener) viewAllListener).outer;
                Objects.requireNonNull(fragment);
                final HashMap params = new HashMap();

                // Both event parameters come from the same configuration option, its key as the
                // tag and its value as the display name, and each is null when no option is set.
                Option tag = fragment.configuration.option;
                params.put("loyalty:reward:catalogueAttribute:catalogueTag", tag == null ? null : tag.key);
                Option displayTag = fragment.configuration.option;
                params.put("loyalty:reward:catalogueAttribute:catalogueTagDisplayName", displayTag != null ? displayTag.value : null);

                RemoteConfig.dispatchEvent("loyalty:reward:catalogueListing:viewAllItem-clicked", params);
            } else if (item != null && listener != null) {
                listener.onRewardSelected(item);
            }
        }
    }
}
