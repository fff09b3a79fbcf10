package loyalty.reward.ui;

import com.talvaren.R;

/**
 * Campaign Rules RecyclerView List Adapter for Type1 layout.
 */
public final class RuleAdapterType1 extends RuleAdapter {
    @Override
    public final int getItemViewType(int position) {
        // Every rule row uses the type 1 rule layout.
        return R.layout.loyalty_reward_campaign_rule_item_type_1;
    }
}
