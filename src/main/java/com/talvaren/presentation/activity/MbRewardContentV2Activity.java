/*
 * Shows the inherited reward detail screen, and after the base onCreate has run it hides the
 * status section together with the status-validity and terms dividers.
 */
package com.talvaren.presentation.activity;

import android.os.Bundle;
import android.view.View;

import com.obtevia.loyalty2.rewards.presentation.activity.RewardContentV2Activity;

public class MbRewardContentV2Activity extends RewardContentV2Activity {

    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusValidityDivider.setVisibility(View.GONE);
        termsDivider.setVisibility(View.GONE);
        statusContainer.setVisibility(View.GONE);
    }
}
