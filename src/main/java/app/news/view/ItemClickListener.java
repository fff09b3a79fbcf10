/*
 * Forwards a click on a news card to the callback with the NewsItem the holder shows at click
 * time. A recycled holder reports its current item, and a holder with no item bound ignores the
 * click.
 */
package app.news.view;

import android.view.View;

import app.auth.listener.AuthResultListener;
import news.NewsItem;

public final class ItemClickListener implements View.OnClickListener {
    public final AuthResultListener callback;
    public final NewsAdapter.NewsViewHolder holder;

    public ItemClickListener(NewsAdapter.NewsViewHolder holder, AuthResultListener callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        NewsItem message;

        if ((message = holder.news) != null) {
            callback.handleAuthResult(message);
        }
    }
}
