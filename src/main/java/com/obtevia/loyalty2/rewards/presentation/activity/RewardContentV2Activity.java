package com.obtevia.loyalty2.rewards.presentation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import base.BaseActivity;
import com.talvaren.R;

/**
 * One reward of the member with its voucher code drawn as a barcode. The layout holds
 * RewardDetailFragment, which gets this activity's extras ("__rwd" reward, "__brc_fmt" barcode
 * format) as its arguments; the status and terms sections are bound here for subclasses.
 */
public class RewardContentV2Activity extends BaseActivity {
    public View statusValidityDivider;
    public View termsDivider;
    public LinearLayout statusContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so fragments rebuilt after recreation also get the intent's
        // extras, "__rwd" and "__brc_fmt", as arguments.
        getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
            @Override
            public Fragment instantiate(ClassLoader classLoader, String className) {
                Fragment content = super.instantiate(classLoader, className);
                content.setArguments(getIntent().getExtras());
                return content;
            }
        });
        super.onCreate(savedInstanceState);
        // The fragment is in the layout, so its views exist once the content view is set.
        setContentView(R.layout.loyalty_reward_activity_reward_content);
        setupActionBar();
        // The layout has to be set first; a missing id leaves its field null.
        statusValidityDivider = findViewById(R.id.vRewardStatusValidityDivider);
        termsDivider = findViewById(R.id.vRewardTermsDivider);
        statusContainer = findViewById(R.id.vRewardStatusContainer);
    }
}
