package views;

/**
 * A reward list that ContentPresenter.loadRewards fills (see CategoryObserver).
 */
public interface MessagesView {
}
