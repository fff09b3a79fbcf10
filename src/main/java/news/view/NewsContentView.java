package news.view;

/**
 * The news detail screen as SalesPresenter holds it; its helpers cast it to NewsContentFragment.
 */
public interface NewsContentView {
}
