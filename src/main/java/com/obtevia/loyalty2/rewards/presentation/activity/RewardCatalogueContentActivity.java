package com.obtevia.loyalty2.rewards.presentation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import app.rewards.catalogue.RewardCatalogueContentFragment;
import base.BaseActivity;
import com.talvaren.R;
import listener.CatalogueCallback;
import loyalty.reward.Reward;

/**
 * A catalogue's detail and redemption. The layout holds RewardCatalogueContentFragment, which
 * gets this activity's extras ("__ctg" catalogue or "__ctg_id") as its arguments; a redemption
 * that went through closes the screen with RESULT_OK.
 */
public class RewardCatalogueContentActivity extends BaseActivity implements CatalogueCallback {
    public RewardCatalogueContentFragment fragment;

    /**
     * The whole catalogue goes under "__ctg", which the fragment later reads among its arguments.
     */
    public static void start(Context context, Reward catalogue) {
        Intent intent = new Intent(context, RewardCatalogueContentActivity.class);
        intent.putExtra("__ctg", catalogue);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which may rebuild saved fragments, so those get the intent's
        // extras as arguments too, the layout fragment included.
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
        setContentView(R.layout.loyalty_reward_activity_catalogue_content);
        setupActionBar();
        // Looked up after setContentView, once the layout fragment exists; subclasses reach the
        // fragment through this field, e.g. to dismiss its progress dialog.
        fragment = (RewardCatalogueContentFragment) getSupportFragmentManager().findFragmentById(R.id.vCatalogueContentFragment);
    }

    @Override
    public void onRedemptionSuccess() {
        // An empty intent with RESULT_OK tells the caller the redemption went through.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }
}
