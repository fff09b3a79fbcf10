/*
 * Holds the notification use case, the view and a Disposables group.
 */
package notification.presenter;

import provider.MembershipCollectionProvider;

import app.disposables.Disposables;

import app.disposable.Disposable;
import notification.view.NotificationView;

public final class NotificationPresenter implements Disposable {
  public final Disposables disposables = new Disposables();
  public final MembershipCollectionProvider useCase;
  public NotificationView view;

  public NotificationPresenter(MembershipCollectionProvider useCase, NotificationView view) {
    this.useCase = useCase;
    this.view = view;
  }

  /**
   * Nulling view after disposing the group lets the observers and consumers, which all check
   * presenter.view first, skip UI work after teardown.
   */
  @Override public void dispose() {
    disposables.dispose();
    view = null;
  }
}
