/*
 * Builds the pager's page fragments from the home fragment's contentOrder, one per entry, passing
 * the campaign and catalogue configurations to the pages that take them as arguments.
 */
package app.rewards.catalogue;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.screens.RewardStatusFragment;

public final class RewardPagerAdapter extends FragmentStateAdapter {
	
	public final RewardHomeFragment homeFragment;
	
	public RewardPagerAdapter(final RewardHomeFragment home, final Fragment fragment) {
		// Uses the host's child fragment manager and lifecycle, so the pages are owned by that
		// fragment.
		super(fragment.getChildFragmentManager(), fragment.getLifecycle());
		homeFragment = home;
	}
	
	@Override
	public Fragment createFragment(final int position) {
        Fragment f;
        Bundle bundle;
		// Reads contentOrder each time a page is created, so the host's onAttach must already have
		// set it; each branch uses its own argument keys, for example the catalogue page gets
		// catalogueConfig under arlc.
		switch(homeFragment.contentOrder[position]) {
			case CAMPAIGN:
				f = new CampaignFragment();
				bundle = new Bundle();
				bundle.putParcelable("ARG_CAMPAIGN_LISTING_CONFIGURATION",
						homeFragment.campaignConfig);
				f.setArguments(bundle);
				return f;
			
			case REWARD:
				return new RewardFragmentListener();
			case REWARD_ACTIVE:
				return new ActiveCampaignFragment();
			case REWARD_INACTIVE:
				return new InactiveRewardFragment();
			case REWARD_REDEEMED:
				return new RewardStatusFragment();
			
			case CATALOGUE:
				bundle = new Bundle();
				bundle.putParcelable("arlc",
						homeFragment.catalogueConfig);
				f = new RewardCatalogueListingFragment();
				f.setArguments(bundle);
				return f;
			case CAMPAIGN_CATALOGUE:
				f = new RewardCatalogueFragment();
				bundle = new Bundle();
				bundle.putParcelable("arcam",
				 homeFragment.campaignConfig);
				bundle.putParcelable("arcat",
				 homeFragment.catalogueConfig);
				f.setArguments(bundle);
				return f;
			default: throw new IllegalStateException();
		}
	}
	
	@Override
	public int getItemCount() {
		return homeFragment.contentOrder.length;
	}
}
