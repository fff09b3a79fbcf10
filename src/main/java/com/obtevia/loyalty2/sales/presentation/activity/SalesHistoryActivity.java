/*
 * Shows the purchase history screen: onCreate sets the layout, title and up arrow, then on a first
 * creation adds SalesHistoryFragment to R.id.vFrame with the "__slc" extra copied into its
 * arguments, and the up arrow acts as back.
 */
package com.obtevia.loyalty2.sales.presentation.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.talvaren.R;

import app.sales.ui.SalesHistoryFragment;
import base.BaseActivity;

/**
 * Purchase history: hosts SalesHistoryFragment in R.id.vFrame and forwards the optional "__slc"
 * SalesFilter extra to it.
 */
public class SalesHistoryActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_sales_activity_sales_history);
        setTitle(R.string.loyalty_sales_salesHistoryActivity_title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            Fragment f = new SalesHistoryFragment();
            Bundle bundle = new Bundle();
            if (getIntent().getExtras() != null) {
                // Without extras the bundle stays empty; with extras but no "__slc", a null is
                // stored under that key.
                bundle.putParcelable("__slc", getIntent().getExtras().getParcelable("__slc"));
            }
            f.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.vFrame, f).commit();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; every other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
