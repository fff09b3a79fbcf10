/*
 * Click handler that asks the given SalesDetailFragment's salesPresenter to reload history, and
 * does nothing while that presenter is null.
 */
package app.sales.ui;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener
{
    public final SalesDetailFragment fragment;

    public RetryClickListener(SalesDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        if (fragment.salesPresenter != null) {
            fragment.salesPresenter.loadHistory();
        }
    }
}
