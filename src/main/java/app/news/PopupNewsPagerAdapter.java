/*
 * Reuses NewsAdapter's binding but inflates the popup list item layout for every view type, for
 * use in the dialog's pager.
 */
package app.news;

import com.talvaren.R;

import app.news.view.NewsAdapter;
import news.NewsListConfig;

public final class PopupNewsPagerAdapter extends NewsAdapter {
    public PopupNewsPagerAdapter(final NewsListConfig listConfig) {
        super(listConfig);
    }

    @Override
    public final int getItemLayout(final int viewType) {
        return R.layout.layout_message_popup_news_list_item;
    }
}
