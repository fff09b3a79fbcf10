/*
 * Click listener that asks the lookup fragment's presenter to load the country codes again; it
 * needs the presenter that onAttach sets.
 */
package loyalty.auth;

import android.view.View;

public final class ResendRetryClickListener implements View.OnClickListener {
    public final PhoneLookupFragment fragment;

    public ResendRetryClickListener(final PhoneLookupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        this.fragment.presenter.loadCountryCodes();
    }
}
