/*
 * Reward catalogue list that filters its items by a search query shared through an activity-scoped
 * SearchViewModel. It loads catalogue pages only when a session exists. A tapped catalogue goes to
 * the host activity when that host implements ResultCallback. The listener is set in onAttach and
 * cleared in onDetach, so only taps between the two are reported.
 */
package app.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.events.ResultCallback;
import app.rewards.catalogue.RewardCatalogueListingFragment;
import network.ApiException;
import loyalty.reward.Reward;
import viewmodel.SearchViewModel;

import java.util.ArrayList;
import java.util.Locale;

public class CatalogueFragment extends RewardCatalogueListingFragment {
    /**
     * Host callback; null when the host does not implement ResultCallback or after detach.
     */
    public ResultCallback listener;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoping to the activity shares the query with other writers in that activity; observing
        // with the view lifecycle owner stops updates once the view is destroyed.
        new ViewModelProvider(requireActivity()).get(SearchViewModel.class).query
                .observe(getViewLifecycleOwner(), new Observer<String>() {
                    @Override
                    public final void onChanged(String query) {
                        // Query changes that arrive while catalogues is still null are ignored.
                        if (catalogues != null) {
                            // A null or empty query restores the full list.
                            if ((query == null) || (query.isEmpty())) {
                                adapter.setItems(catalogues);
                            } else {
                                // Case-insensitive substring match: with query "Cof", a reward
                                // named "Iced Coffee" matches because both sides are lower-cased
                                // with Locale.ROOT. Rewards without a name are skipped.
                                ArrayList<Reward> result = new ArrayList<>();
                                for (Reward r : catalogues) {
                                    if (r.name == null) {
                                        continue;
                                    }
                                    String rewardName = r.name.toLowerCase(Locale.ROOT);
                                    // Lower-casing an already lower-cased query on later passes
                                    // leaves it unchanged.
                                    query = query.toLowerCase(Locale.ROOT);
                                    if (rewardName.contains(query)) {
                                        result.add(r);
                                    }
                                }
                                adapter.setItems(result);
                            }
                        }
                    }
                });
    }

    @Override
    public void loadCatalogues() {
        // Without a session an ApiException is shown and no request is made, so no token is read.
        if (!isLoggedIn()) {
            showError(new ApiException());
            return;
        }
        // Sends the session token and the configured option's key; onCreate guarantees the option
        // is non-null.
        listingPresenter.loadCategoryPage(getSession().getToken(), configuration.option.key);
    }

    @Override
    public final void openCatalogue(Reward catalogue) {
        if (listener != null) {
            listener.onResult(catalogue);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only a ResultCallback host receives selections; otherwise openCatalogue does nothing.
        if (context instanceof ResultCallback) {
            listener = (ResultCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails at creation when no option is configured, because loadCatalogues reads
        // configuration.option.key.
        if (configuration.option == null) {
            throw new IllegalArgumentException("fragment should be instantiated with CatalogueTag");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so results never reach a detached activity.
        listener = null;
    }
}
