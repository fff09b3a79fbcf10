package com.obtevia.loyalty2.rewards.presentation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.talvaren.R;

/**
 * The catalogue detail whose subclasses restyle it: the validity and terms sections are bound
 * here, and the redemption outcome goes through onRedemptionSuccess and onRedemptionFailed.
 */
public class RewardCatalogueContentV2Activity extends RewardCatalogueContentActivity {
    public View validityDivider;
    public LinearLayout validityContainer;
    public View termsDivider;
    public LinearLayout termsContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views are looked up after super.onCreate has set the content view; findViewById
        // would return null before that.
        super.onCreate(savedInstanceState);
        validityDivider = findViewById(R.id.vCatalogueValidityDivider);
        validityContainer = findViewById(R.id.vCatalogueValidityContainer);
        termsDivider = findViewById(R.id.vCatalogueTermsDivider);
        termsContainer = findViewById(R.id.vCatalogueTermsContainer);
    }

    public void hideProgress() {
        // Does nothing while the fragment or its progress dialog does not exist.
        if (fragment != null && fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }
    }

    /**
     * A failed redemption is shown by the fragment's own dialog; nothing calls this here.
     */
    public void onRedemptionFailed(Throwable throwable) {
        hideProgress();
    }
}
