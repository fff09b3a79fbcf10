/*
 * Copies the membership card number from the launching intent's extras into a fresh argument
 * bundle under the same key. It then places a new TransactionHistoryFragment in the frame on every
 * onCreate. If the intent has no extras, the fragment still receives the key, with a null value.
 * The Up arrow acts as Back.
 */
package com.obtevia.loyalty2.membership.presentation.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talvaren.R;

import base.BaseActivity;

import topup.TransactionHistoryFragment;

/**
 * Hosts TransactionHistoryFragment in R.id.vFrame and forwards the membership card number to
 * it.
 */
public class CardTransactionHistoryActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_membership_activity_card_transaction_history);
        if (getSupportActionBar() != null) {// show Back arrow on action bar
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The back arrow is shown but the title text is hidden.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        String membershipCardNumber = null;

        // Without extras membershipCardNumber stays null and is passed on as null.
        if (getIntent().getExtras() != null) {
            membershipCardNumber = getIntent().getExtras().getString("ARG_MEMBERSHIP_CARD_NUMBER");
        }

        Fragment f = new TransactionHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ARG_MEMBERSHIP_CARD_NUMBER", membershipCardNumber);
        f.setArguments(bundle);
        FragmentManager beginFragmentManager = getSupportFragmentManager();
        FragmentTransaction transactionFragment = beginFragmentManager.beginTransaction();
        // replace removes whatever fragment the container already holds, so a re-created activity
        // ends up with one new fragment rather than two.
        transactionFragment.replace(R.id.vFrame, f, null);
        // commitAllowingStateLoss does not throw if the activity's state has already been saved;
        // the change may then be lost when state is restored.
        transactionFragment.commitAllowingStateLoss();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
