/*
 * Shows one sale: onCreate sets the layout, title and up arrow, and on a first creation adds
 * SalesDetailFragment to R.id.vFrame with the sale id taken from the intent, while the up arrow
 * behaves like back.
 */
package com.obtevia.loyalty2.sales.presentation.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.talvaren.R;

import app.sales.ui.SalesDetailFragment;
import base.BaseActivity;

/**
 * One sale's detail: hosts SalesDetailFragment in R.id.vFrame, handing the "EXTRA_SALES_ID" extra
 * on as its "ARG_SALES_ID" argument.
 */
public class SalesHistoryDetailActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_sales_activity_sales_history_detail);
        setTitle(R.string.loyalty_sales_salesHistoryDetailActivity_title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            Fragment f = new SalesDetailFragment();
            Bundle bundle = new Bundle();
            // getStringExtra gives null when the extra is absent, so the fragment then gets a null
            // ARG_SALES_ID rather than no key at all.
            bundle.putString("ARG_SALES_ID", getIntent().getStringExtra("EXTRA_SALES_ID"));
            f.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.vFrame, f).commit();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Returning true marks the up arrow as consumed, so the superclass does not also
            // handle it.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
