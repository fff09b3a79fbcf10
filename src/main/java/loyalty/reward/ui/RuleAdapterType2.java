package loyalty.reward.ui;

import com.talvaren.R;

/**
 * Campaign Rules RecyclerView List Adapter for Type2 layout.
 */
public final class RuleAdapterType2 extends RuleAdapter {
    @Override
    public final int getItemViewType(int position) {
        // Every rule row uses the type 2 rule layout.
        return R.layout.loyalty_reward_campaign_rule_item_type_2;
    }
}
