package news.view;

import java.util.List;

import news.NewsItem;

/**
 * What HistoryPresenter drives: the news list on home and the popup news.
 */
public interface NewsListView {
    void showLoading();

    void showNews(List<NewsItem> news);

    void showError(Throwable e);

    /**
     * Called with the tapped item so the view can open its detail.
     */
    void onItemClicked(NewsItem item);
}
