/*
 * Screen that loads content through a ContentPresenter and reports failures, sending sign-in
 * errors to the auth gateway. onAttach creates the presenter before onCreateView binds the views
 * and starts the first load, onViewCreated forwards every search query change to an
 * activity-scoped SearchViewModel, and onDetach disposes the presenter. When no user is logged in,
 * no load is made and an ApiException is shown instead, which offers a sign-in action.
 */
package app.screens;

import app.component.RemoteConfig;
import base.BaseFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.talvaren.R;
import com.obtevia.design.widget.alert.AlertView;

import loyalty.reward.RewardRepositoryProvider;
import viewmodel.SearchViewModel;
import network.ApiException;
import app.news.presenter.ContentPresenter;
import views.TabsView;

public class DealsFragment extends BaseFragment implements TabsView {

    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public SearchView searchView;
    public LinearLayout contentContainer;
    public AlertView alertView;
    public ContentLoadingProgressBar loadingBar;
    public ContentPresenter presenter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_deals, container, false);

        tabLayout = v.findViewById(R.id.vDealsTabLayout);
        viewPager = v.findViewById(R.id.vDealsViewPager);
        searchView = v.findViewById(R.id.vRewardSearchView);
        contentContainer = v.findViewById(R.id.vRewardContentContainer);
        alertView = v.findViewById(R.id.vRewardAlertView);
        loadingBar = v.findViewById(R.id.vRewardLoading);

        // presenter already exists here because onAttach runs before onCreateView, and showError
        // needs the views bound just above.
        if (isLoggedIn())
            presenter.loadNews();
        else
            showError(new ApiException());

        return v;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // Rebuilt on each attach and disposed in onDetach, so one presenter lives for one attach
        // cycle.
        presenter = new ContentPresenter(this, RewardRepositoryProvider.getInstance());
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Scoped to the host activity, so other fragments of the same activity get the same
        // SearchViewModel and see these queries.
        SearchViewModel viewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel.class);

        // Both submit and every keystroke push the text into the shared query, and returning true
        // marks the event as handled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                viewModel.query.setValue(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                viewModel.query.setValue(newText);
                return true;
            }
        });
    }

    @Override
    public final void onDetach() {
        super.onDetach();

        presenter.dispose();
    }

    /**
     * Hides content and spinner first; an ApiException becomes an inline alert with a sign-in
     * button, any other error a modal dialog whose OK button just dismisses it.
     */
    public final void showError(Throwable error) {
        contentContainer.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);

        // Hidden first so a modal error leaves no earlier inline alert on screen.
        alertView.hide();

        if (error instanceof ApiException)
            alertView.showWithAction(error.getMessage(), getString(R.string.general_signIn), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RemoteConfig.navigator.openAuthGatewayFromFragment(DealsFragment.this);
                }
            });
        else {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());

            builder.setTitle("Error Occurred");
            builder.setMessage(error.getMessage());
            builder.setPositiveButton(getString(R.string.general_ok), null);
            builder.show();
        }
    }

    @Override
    public final void onRefresh() {
        // Reloads only for a logged-in user; otherwise nothing on screen changes.
        if (isLoggedIn())
            presenter.loadNews();
    }
}
