/*
 * Hosts the rewards history. onCreate inflates the layout, turns on the Up arrow and places a
 * RewardStatusFragment in R.id.vFrame, and the Up arrow is handled the same way as the Back key.
 */
package com.talvaren.presentation.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import base.BaseActivity;

import com.talvaren.R;

import app.screens.RewardStatusFragment;

public class RewardsHistoryActivity extends BaseActivity {

    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards_history);
        setupActionBar();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.vFrame, new RewardStatusFragment(), null);
        // commitAllowingStateLoss applies the swap even after the activity's state has been saved,
        // at the cost of that change possibly being lost; no back stack entry is added.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow enabled above; every other item goes to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
