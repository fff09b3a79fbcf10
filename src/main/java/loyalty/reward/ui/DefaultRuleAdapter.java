package loyalty.reward.ui;

import com.talvaren.R;

/**
 * Campaign Rules RecyclerView List Adapter for default/custom layout.
 */
public final class DefaultRuleAdapter extends RuleAdapter {
    @Override
    public final int getItemViewType(int position) {
        // Custom campaign layouts reuse the type 1 rule layout.
        return R.layout.loyalty_reward_campaign_rule_item_type_1;
    }
}
