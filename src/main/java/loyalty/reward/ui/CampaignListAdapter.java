/*
 * Turns a list of campaigns into cards for a RecyclerView, using one card layout chosen from the
 * CampaignFilter configuration for every row. getItemViewType returns that layout resource id,
 * onCreateViewHolder inflates it, and CampaignViewHolder looks up the optional child views and
 * builds a nested rule adapter that matches the layout. onBindViewHolder fills each view that
 * exists, hides sections whose campaign data is blank, and copies the campaign's tiers into the
 * nested rule list. The configuration also caps the row count and controls the description and the
 * thumbnail aspect ratio.
 */
package loyalty.reward.ui;

import app.component.RemoteConfig;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import theme.ImageResources;
import util.DateFormatter;

import loyalty.reward.Campaign;
import loyalty.reward.CampaignFilter;
import loyalty.reward.CardStyle;
import loyalty.reward.Tier;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.talvaren.R;
import com.obtevia.loyalty2.widget.AspectRatioImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Campaign RecyclerView List Adapter.
 */
public final class CampaignListAdapter extends RecyclerView.Adapter {

    /**
     * Campaign objects in display order; only the first getItemCount entries are ever bound, so
     * entries past the page size stay unseen.
     */
    public final ArrayList items = new ArrayList();

    public CampaignFilter config;
    /**
     * Read once per holder in onCreateViewHolder: only holders created while it is non-null get a
     * card click handler, so it must be set before the list creates its rows.
     */
    public CampaignClickListener clickListener;

    /**
     * {@link CampaignListAdapter} constructor.
     *
     * @param config configuration
     */
    public CampaignListAdapter(CampaignFilter config) {
        this.config = config;
    }

    /**
     * Limits the amount of items to show.
     *
     * @return total amount of items
     */
    @Override
    public final int getItemCount() {
        // limits number of items to show according to configuration
        if (config.pageSize > 0 && items.size() >= config.pageSize) {
            // With pageSize 3, five items give 3 rows and two items give 2; a pageSize of 0 or
            // less shows every item.
            return config.pageSize;
        }

        return items.size();
    }

    /**
     * Checks current campaign item type based on configuration.
     *
     * @param position position
     * @return layout resource id of the item
     */
    @Override
    public final int getItemViewType(int position) {
        // The result depends only on the configuration, never on position, so all rows share one
        // view type and one holder pool; the returned layout id is also what CampaignViewHolder
        // uses to pick its rule adapter.
        if (config.layout.equals(CardStyle.DEFAULT_1)) {
            return R.layout.loyalty_reward_campaign_item_type_1;
        } else if (config.layout.equals(CardStyle.DEFAULT_2)) {
            return R.layout.loyalty_reward_campaign_item_type_2;
        } else if (config.layout.equals(CardStyle.CUSTOM)) {
            // For CUSTOM, pageIndex is used as the layout resource id to inflate; 0 cannot name a
            // resource, so it is rejected here before inflation is attempted.
            if (config.pageIndex == 0) {
                throw new IllegalArgumentException(
                        "customLayoutResId should be initialized with valid LayoutRes when CampaignLayoutType.CUSTOM is selected");
            }
            return config.pageIndex;
        }

        return R.layout.loyalty_reward_campaign_item_type_1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CampaignViewHolder viewHolder = (CampaignViewHolder) holder;
        // Entries may be null; every section below treats a null campaign like one with blank
        // fields.
        Campaign campaign = (Campaign) items.get(position);
        // Stored so the card click listener can skip clicks on rows bound without a campaign.
        viewHolder.campaign = campaign;

        // thumbnail
        if (viewHolder.thumbnail != null) {
            if (campaign == null || campaign.imageUrl == null || campaign.imageUrl.trim().isEmpty()) {
                // Clearing cancels any image request still attached from the holder's previous
                // row, so a late load cannot overwrite the default set here.
                Glide.with(viewHolder.itemView.getContext()).clear(viewHolder.thumbnail);
                int placeholder = ImageResources.placeholder;
                Drawable drawable = RemoteConfig.getConfigOrDefault(":loyalty:reward:campaignThumbnailDefault-drawable", null);

                if (drawable != null) {
                    viewHolder.thumbnail.setImageDrawable(drawable);
                } else {
                    viewHolder.thumbnail.setImageResource(0);
                    // Hidden for a missing image; a later bind with an image shows it again.
                    viewHolder.thumbnail.setVisibility(View.GONE);
                }
            } else {
                int placeholder = ImageResources.placeholder;
                // The trimmed URL is loaded center-cropped, with the remote placeholder drawable
                // shown until the image arrives.
                Glide.with(viewHolder.itemView.getContext())
                        .load(campaign.imageUrl.trim())
                        .centerCrop()
                        .placeholder(RemoteConfig.getConfigOrDefault(":loyalty:reward:campaignThumbnailPlaceholder-drawable", null))
                        .into(viewHolder.thumbnail);
                // The aspect ratio comes from config.amount and is applied only on this
                // loaded-image path.
                viewHolder.thumbnail.setAspectRatio(config.amount);
                viewHolder.thumbnail.setVisibility(View.VISIBLE);
            }
        }

        // expiry
        if (viewHolder.expiryView != null) {
            if (campaign == null || campaign.expiryDate == null) {
                // As with the thumbnail, a hidden expiry view is shown again on a later bind
                // with a date.
                viewHolder.expiryView.setVisibility(View.GONE);
            } else {
                String dateString = DateFormatter.format(campaign.expiryDate);
                String expiryString = viewHolder.itemView.getContext().getString(R.string.loyalty_reward_tab_campaign_expiry_placeholder, dateString);

                viewHolder.expiryView.setText(expiryString);
                viewHolder.expiryView.setVisibility(View.VISIBLE);
            }
        }

        // rules
        if (viewHolder.rulesList != null) {
            // Layout suppression is lifted while the nested rule list's data is replaced and
            // turned back on afterwards, so the nested list stays suppressed between binds.
            viewHolder.rulesList.suppressLayout(false);

            if (campaign == null || campaign.tiers.size() == 0) {
                // The rule adapter belongs to this holder and is reused, so its old tiers must be
                // cleared or a recycled card would show the previous campaign's rules.
                viewHolder.ruleAdapter.items.clear();
                viewHolder.ruleAdapter.notifyDataSetChanged();
                viewHolder.rulesList.setVisibility(View.GONE);
            } else {
                List<Tier> tiers = campaign.tiers;
                viewHolder.ruleAdapter.items.clear();
                if (tiers != null) {
                    viewHolder.ruleAdapter.items.addAll(tiers);
                }
                viewHolder.ruleAdapter.notifyDataSetChanged();
                viewHolder.rulesList.setVisibility(View.VISIBLE);
            }

            viewHolder.rulesList.suppressLayout(true);
        }

        // title
        if (viewHolder.titleView != null) {
            // Only a title with visible characters is shown, trimmed; a blank or whitespace-only
            // title hides the view.
            if (campaign != null && campaign.title != null && !campaign.title.trim().isEmpty()) {
                viewHolder.titleView.setText(campaign.title.trim());
                viewHolder.titleView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.titleView.setText(null);
                viewHolder.titleView.setVisibility(View.GONE);
            }
        }

        // description
        if (viewHolder.descriptionView != null && viewHolder.dividerView != null) {
            // Both the description and divider views must exist or this section is skipped. The
            // text comes from campaign.code and is hidden, together with its divider, when
            // config.enabled is false.
            if (campaign == null || campaign.code == null || campaign.code.trim().isEmpty() || !config.enabled) {
                viewHolder.descriptionView.setText(null);
                viewHolder.descriptionView.setVisibility(View.GONE);
                viewHolder.dividerView.setVisibility(View.GONE);
            } else {
                // Each literal backslash followed by n in the text becomes a real line break.
                viewHolder.descriptionView.setText(campaign.code.trim().replace("\\n", "\n"));
                viewHolder.descriptionView.setVisibility(View.VISIBLE);
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout resource id from getItemViewType and is inflated directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        CampaignViewHolder viewHolder = new CampaignViewHolder(view, viewType);

        CampaignClickListener listener = CampaignListAdapter.this.clickListener;
        MaterialCardView cardView = viewHolder.cardView;
        if (cardView != null) {
            if (listener == null) {
                cardView.setOnClickListener(null);
            } else {
                cardView.setOnClickListener(new CampaignItemClickListener(viewHolder));
            }
        }

        return viewHolder;
    }

    /**
     * Its presence decides whether cards get a click handler; the card click path casts it to
     * CampaignFragmentListener, so that is the type it must have.
     */
    public interface CampaignClickListener {
    }

    /**
     * Holds one card's child views. Any of them may be null when the inflated layout lacks that
     * id, which is why each bind section checks first.
     */
    public final class CampaignViewHolder extends RecyclerView.ViewHolder {
        public MaterialCardView cardView;
        public AspectRatioImageView thumbnail;
        public TextView titleView;
        public RecyclerView rulesList;
        public TextView expiryView;
        public View dividerView;
        public TextView descriptionView;
        /**
         * Created once per holder to match the card layout and reused on every bind; it stays null
         * when the layout has no rules list.
         */
        public RuleAdapter ruleAdapter;

        public Campaign campaign;

        // owning adapter, reached by the card click listener
        final CampaignListAdapter adapter = CampaignListAdapter.this;

        /**
         * Constructs a new campaign view holder.
         *
         * @param view     view.
         * @param viewType layout id.
         */
        public CampaignViewHolder(View view, int viewType) {
            super(view);

            // references
            cardView = view.findViewById(R.id.vCampaignCardView);
            thumbnail = view.findViewById(R.id.vCampaignThumbnail);
            titleView = view.findViewById(R.id.vCampaignTitle);
            rulesList = view.findViewById(R.id.vCampaignRules);
            expiryView = view.findViewById(R.id.vCampaignExpiry);
            dividerView = view.findViewById(R.id.vCampaignDescriptionDivider);
            descriptionView = view.findViewById(R.id.vCampaignDescription);

            // rules list
            if (rulesList != null) {
                final Context context = view.getContext();
                rulesList.setLayoutManager(new LinearLayoutManager(context));

                RuleAdapter ruleAdapter;
                // The built-in type 1 and type 2 cards get matching rule adapters; a custom layout
                // gets DefaultRuleAdapter, which uses the type 1 rule row.
                if (viewType == R.layout.loyalty_reward_campaign_item_type_1) {
                    ruleAdapter = new RuleAdapterType1();
                } else if (viewType == R.layout.loyalty_reward_campaign_item_type_2) {
                    ruleAdapter = new RuleAdapterType2();
                } else {
                    ruleAdapter = new DefaultRuleAdapter();
                }

                this.ruleAdapter = ruleAdapter;
                rulesList.setAdapter(ruleAdapter);
            }
        }
    }
}
