/*
 * Catalogue list whose taps go to the host activity through ResultCallback. The callback is set on
 * attach when the host implements it and cleared on detach; loading and display are left to the
 * base class.
 */
package app.screens;

import android.content.Context;

import androidx.annotation.NonNull;

import app.events.ResultCallback;
import app.rewards.catalogue.RewardCatalogueListingFragment;
import loyalty.reward.Reward;

public class CatalogueSelectionFragment extends RewardCatalogueListingFragment {
    public ResultCallback listener;

    @Override
    public final void openCatalogue(Reward catalogue) {
        // With a null listener the tap is dropped, either because the host lacks ResultCallback or
        // because the fragment is detached.
        if (listener != null) {
            listener.onResult(catalogue);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ResultCallback) {
            listener = (ResultCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
