/*
 * Retries loading the country codes through the lookup fragment's presenter, exactly as
 * ResendRetryClickListener does.
 */
package loyalty.auth;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public final PhoneLookupFragment fragment;

    public RetryClickListener(final PhoneLookupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        this.fragment.presenter.loadCountryCodes();
    }
}
