/*
 * Shows news items in a RecyclerView as list or grid cards, optionally cut to
 * config.scrollPosition items and followed by a view-all row. Each view type is itself the layout
 * id to inflate, so getItemViewType, getItemLayout and onCreateViewHolder agree without any
 * mapping table. onBindViewHolder fills the title, description and thumbnail of card rows and
 * leaves the view-all row as created. Click listeners are attached when a holder is created, using
 * the listener fields as they are at that moment.
 */
package app.news.view;

import app.component.RemoteConfig;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.talvaren.R;
import com.obtevia.loyalty2.widget.AspectRatioImageView;

import app.auth.listener.AuthResultListener;
import app.auth.listener.ViewAllClickCallback;
import news.NewsItem;
import news.NewsListConfig;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final NewsListConfig config;

    /**
     * Read on every count and bind; nothing in this class changes it.
     */
    public List<NewsItem> items = new ArrayList<>();

    /**
     * Read only in onCreateViewHolder, so it must be set before holders are created; holders made
     * earlier keep their old click handling. viewAllClickListener below works the same way.
     */
    public AuthResultListener itemClickListener;

    public ViewAllClickCallback viewAllClickListener;

    public NewsAdapter(NewsListConfig config) {
        this.config = config;
    }

    @Override
    public final int getItemCount() {
        // Example with 10 items: scrollPosition 4 and showDate true give 4 + 1 = 5 rows, the last
        // one view-all. scrollPosition 0 gives 11. scrollPosition 12 gives 10 with no extra row,
        // since items.size() <= scrollPosition skips the showDate term.
        return items.size() <= config.scrollPosition ?
                items.size() :
                (config.scrollPosition <= 0 ?
                        items.size() + (config.showDate ? 1 : 0) :
                        Math.min(items.size(), config.scrollPosition) + (config.showDate ? 1 : 0));
    }

    @Override
    public int getItemViewType(int i) {
        // The same test as in onBindViewHolder: the last row is view-all only when there are more
        // items than scrollPosition and showDate is set. Example: 10 items, scrollPosition 4,
        // showDate true give a count of 5, so position 4 is view-all.
        if (items.size() > config.scrollPosition && config.showDate && (getItemCount() - 1) == i) {
            return R.layout.loyalty_message_news_view_all_item;
        } else {
            return config.layoutMode.equals(NewsListConfig.LayoutMode.GRID) ?
                    R.layout.loyalty_message_news_grid_item :
                    R.layout.loyalty_message_news_list_item;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        NewsItem message;
        NewsViewHolder holder = (NewsViewHolder) viewHolder;

        // The view-all row has no item and is skipped. Every other position indexes items
        // directly, which stays in range because getItemCount never shows more card rows than
        // there are items.
        if (!(items.size() > config.scrollPosition && config.showDate && (getItemCount() - 1) == i)) {
            message = items.get(i);
            holder.news = message;

            // Update view - title
            if (holder.showTitle) {
                if (holder.titleView != null) {
                    // Blank or whitespace-only titles hide the view and clear its text, so a
                    // recycled holder never keeps the previous item's title; descriptions below
                    // are handled the same way.
                    if (message != null && message.title != null && !message.title.trim().isEmpty()) {
                        holder.titleView.setText(message.title.trim());
                        holder.titleView.setVisibility(View.VISIBLE);
                    } else {
                        holder.titleView.setText(null);
                        holder.titleView.setVisibility(View.GONE);
                    }
                }
            } else {
                if (holder.titleView != null) {
                    holder.titleView.setVisibility(View.GONE);
                }
            }

            // Update view - description
            if (holder.showDescription) {
                if (holder.descriptionView != null) {
                    if (message != null && message.description != null && !message.description.trim().isEmpty()) {
                        holder.descriptionView.setText(message.description.trim());
                        holder.descriptionView.setVisibility(View.VISIBLE);
                    } else {
                        holder.descriptionView.setText(null);
                        holder.descriptionView.setVisibility(View.GONE);
                    }
                }
            } else {
                if (holder.descriptionView != null) {
                    holder.descriptionView.setVisibility(View.GONE);
                }
            }

            // Update view - thumbnail
            if (holder.thumbnail != null) {
                // Update aspect ratio
                if (
                        (holder.dominantMeasurement == 0 || holder.dominantMeasurement == 1) &&
                                holder.aspectRatio > 0
                ) {
                    holder.thumbnail.setDominantMeasurement(holder.dominantMeasurement);
                    holder.thumbnail.setAspectRatio(holder.aspectRatio);
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.thumbnail.getLayoutParams();
                    marginLayoutParams.setMargins(0, 0, 0, 0);
                    holder.thumbnail.setLayoutParams(marginLayoutParams);
                }

                // Update thumbnail
                if (message == null || message.url == null || message.url.trim().isEmpty()) {
                    // Clearing through Glide cancels any load still pending for this recycled
                    // view, so an earlier item's image cannot land on it after the default is set.
                    Glide.with(holder.itemView.getContext()).clear(holder.thumbnail);
                    Drawable newsThumbnailDefaultDrawable = RemoteConfig.getConfigOrDefault(":loyalty:message:newsThumbnailDefault-drawable", null);

                    if (newsThumbnailDefaultDrawable != null) {
                        holder.thumbnail.setImageDrawable(newsThumbnailDefaultDrawable);
                    } else {
                        // With no default drawable configured, the thumbnail is left without an
                        // image.
                        holder.thumbnail.setImageBitmap(null);
                    }
                } else {
                    // May be null when not configured; Glide then shows no placeholder while
                    // loading.
                    Drawable newsThumbnailPlaceholderDrawable = RemoteConfig.getConfigOrDefault(":loyalty:message:newsThumbnailPlaceholder-drawable", null);

                    RequestBuilder<Drawable> _glide = Glide
                            .with(holder.itemView.getContext())
                            .load(message.url.trim())
                            .placeholder(newsThumbnailPlaceholderDrawable);

                    _glide.into(holder.thumbnail);

                    // Only this branch sets the thumbnail visible; the no-url branch leaves its
                    // visibility as it was.
                    holder.thumbnail.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The layout inflated for a view type; here the view type is itself the layout id.
     */
    public int getItemLayout(int viewType) {
        return viewType;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
        View view = LayoutInflater.from(group.getContext())
                .inflate(getItemLayout(i), group, false);

        if (i == R.layout.loyalty_message_news_view_all_item) {
            // The one-argument constructor looks up only viewAllContainer, so this holder's card,
            // thumbnail and text fields stay null.
            NewsViewHolder viewHolder = new NewsViewHolder(view);
            ViewAllClickCallback listener = viewAllClickListener;
            CardView container= viewHolder.viewAllContainer;
            if (container != null && listener != null)
                container.setOnClickListener(new ViewAllClickListener(listener));

            return viewHolder;
        } else {
            NewsViewHolder viewHolder = new NewsViewHolder(view, config.spanCount, config.aspectRatio, config.showTitle, config.showDescription);
            AuthResultListener listener = itemClickListener;
            CardView container = viewHolder.messageContainer;

            if (container != null) {
                // With no itemClickListener set, the card gets no click handler.
                if (listener == null) {
                    container.setOnClickListener(null);
                } else {
                    container.setOnClickListener(new ItemClickListener(viewHolder, listener));
                }
            }

            return viewHolder;
        }
    }

    /**
     * Holds the views of one row plus display settings fixed at creation; news is the item last
     * bound and is read by ItemClickListener on each click.
     */
    public static final class NewsViewHolder extends RecyclerView.ViewHolder {
        public boolean showTitle;
        public boolean showDescription;
        public NewsItem news;
        public CardView messageContainer;
        public AspectRatioImageView thumbnail;
        public int dominantMeasurement;
        public float aspectRatio;
        public TextView titleView;
        public TextView descriptionView;
        public CardView viewAllContainer;

        public NewsViewHolder(View view) {
            super(view);

            viewAllContainer = view.findViewById(R.id.vViewAllContainer);
        }

        public NewsViewHolder(
                View view,
                int dominantMeasurement,
                float aspectRatio,
                boolean showTitle,
                boolean showDescription
        ) {
            super(view);

            messageContainer = view.findViewById(R.id.vMessageContainer);
            thumbnail = view.findViewById(R.id.vMessageThumbnail);

            titleView = view.findViewById(R.id.vMessageTitle);
            descriptionView = view.findViewById(R.id.vMessageDescription);

            this.dominantMeasurement = dominantMeasurement;
            this.aspectRatio = aspectRatio;
            this.showTitle = showTitle;
            this.showDescription = showDescription;
        }
    }
}
