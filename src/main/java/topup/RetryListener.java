/*
 * Click handler that reruns the held fragment's expiring-credits request, so tapping the retry
 * view reloads only that section.
 */
package topup;

import android.view.View;

public final class RetryListener implements View.OnClickListener {
  public final TransactionHistoryFragment fragment;

  public RetryListener(TransactionHistoryFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onClick(View v) {
    fragment.loadExpiringCredits();
  }
}
