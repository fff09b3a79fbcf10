/*
 * Hosts a tabbed ViewPager2 whose pages and tab labels both follow the contentOrder array.
 * onAttach reads that array and two listing configurations from the arguments and fills in
 * defaults for any missing one, so all three are set before the view exists. onViewCreated then
 * sets up the pager, gives it a RewardPagerAdapter that reads the same fields, and attaches a
 * TabLayoutMediator that picks each tab's label from contentOrder at the tab's position.
 */
package app.rewards.catalogue;

import app.component.RemoteConfig;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.talvaren.R;

import loyalty.reward.Campaign;
import loyalty.reward.CampaignFilter;
import loyalty.reward.CampaignJoiningMission;
import loyalty.reward.CampaignJoiningStatus;
import loyalty.reward.CampaignSettings;
import loyalty.reward.CardStyle;

public class RewardHomeFragment extends Fragment {
	
	/**
	 * Kinds of page that contentOrder can list; each maps to one tab label here and one fragment
	 * in RewardPagerAdapter, and the array's order and any duplicates are kept as given.
	 */
	public enum ContentType {
		CAMPAIGN,
		REWARD,
		REWARD_ACTIVE,
		REWARD_INACTIVE,
		REWARD_REDEEMED,
		CATALOGUE,
		CAMPAIGN_CATALOGUE;
	}
	
	/**
	 * Marked non-null because onAttach always assigns it, either from the arguments or from a
	 * default.
	 */
	@NonNull public ContentType[] contentOrder;
	@NonNull public CampaignFilter campaignConfig;
	@NonNull public CampaignSettings catalogueConfig;
	
	public ViewPager2 pager;
	public TabLayout tabLayout;
	
	@Override
	public void onAttach(@NonNull final Context context) {
		super.onAttach(context);
		
		final Bundle args = getArguments();
		if(args != null) {
			contentOrder = (ContentType[]) args.getSerializable("ARG_CONTENT_ORDER");
			campaignConfig = args.getParcelable("ARG_REWARD_CAMPAIGN_LISTING_CONFIG");
			catalogueConfig = args.getParcelable("ARG_REWARD_CATALOGUE_LISTING_CONFIG");
		}
		
		// Without an order argument the pager shows four tabs: campaign, active rewards, inactive
		// rewards, then catalogue.
		if(contentOrder == null)
			contentOrder = new ContentType[]{
					ContentType.CAMPAIGN,
					ContentType.REWARD_ACTIVE,
					ContentType.REWARD_INACTIVE,
					ContentType.CATALOGUE,
			};
		
		//Defaults when no configuration was passed
		if(campaignConfig == null)
			campaignConfig = new CampaignFilter(
					1f,true, CardStyle.DEFAULT_1,
					CampaignJoiningMission.JOINED ,
					Campaign.CampaignType.STAMPS, CampaignJoiningStatus.PROCESSING
			);
		
		if(catalogueConfig == null)
			catalogueConfig = new CampaignSettings(
				CampaignSettings.Orientation.VERTICAL, CampaignSettings.DisplayMode.LIST,
				CampaignSettings.Currency.POINT, null, true, true, 1f);
	}
	
	@Nullable
	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.loyalty_reward_fragment_home, container, false);
	}
	
	@Override
	public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
		pager = view.findViewById(R.id.vRewardPager);
		tabLayout = view.findViewById(R.id.vRewardTabLayout);
		
		// If the layout lacks either view, setup stops here and the pager never gets an adapter.
		if(pager == null || tabLayout == null) return;
		
		pager.registerOnPageChangeCallback(new PageChangeCallback());
		// Keeps one page on each side of the current page created.
		pager.setOffscreenPageLimit(1);
		pager.setCurrentItem(0, true);
		// Remote config can turn off swiping between tabs; swiping stays on when the key is
		// absent.
		pager.setUserInputEnabled(
		 RemoteConfig.getConfigOrDefault(
				 ":loyalty:reward:rewardHomeSwipeToNextTab-enabled", Boolean.TRUE));
		
		// This fragment is passed twice: once as the source of contentOrder and the configs, once
		// for its child fragment manager and lifecycle.
		final RewardPagerAdapter rewardPagerAdapter =
				new RewardPagerAdapter(this,this);
		pager.setAdapter(rewardPagerAdapter);
		
		final TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, pager,
		 new TabLayoutMediator.TabConfigurationStrategy() {
			@Override
			public void onConfigureTab(@NonNull final TabLayout.Tab tab, final int position) {
				// Indexes the same array as the adapter, so the tab at position n always labels
				// the page created for position n.
				switch(contentOrder[position]) {
					case CAMPAIGN:
						tab.setText(getString(R.string.loyalty_reward_tab_campaign_label));
						break;
					case REWARD:
						tab.setText(getString(R.string.loyalty_reward_tab_label));
						break;
					case CATALOGUE:
						tab.setText(getString(R.string.loyalty_reward_tab_catalogue_label));
						break;
					case CAMPAIGN_CATALOGUE:
						tab.setText(getString(R.string.loyalty_reward_tab_campaign_catalogue_label));
						break;
					case REWARD_ACTIVE:
						tab.setText(getString(R.string.loyalty_reward_tab_active_label));
						break;
					case REWARD_INACTIVE:
						tab.setText(getString(R.string.loyalty_reward_tab_inactive_label));
						break;
					case REWARD_REDEEMED:
						tab.setText(getString(R.string.loyalty_reward_tab_redeemed_label));
						break;
					default: throw new IllegalStateException();
				}
			}
		});
		// Must follow setAdapter above, because TabLayoutMediator needs the pager's adapter when
		// it attaches.
		tabLayoutMediator.attach();
	}
}
