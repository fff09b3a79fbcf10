/*
 * Opens a news item in a NewsContentFragment. newContentIntent packs gMsgId, pg and a
 * NewsSourceRef into an intent. onCreate reads those back, together with an optional msgId, and
 * rejects a missing NewsSourceRef or one without a source. It then builds the fragment arguments:
 * a non-empty msgId is passed with -1 for both numeric ids, otherwise null is passed with gMsgId
 * and pg. The fragment is put in the frame, and the Up arrow acts as Back.
 */
package com.obtevia.loyalty2.message.presentation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.news.NewsContentFragment;

import com.talvaren.R;

import base.BaseActivity;

import news.NewsSourceRef;

/**
 * Hosts a {@link NewsContentFragment}
 */
public class NewsContentActivity extends BaseActivity {

    public NewsContentFragment contentFragment;

    /**
     * No msgId extra is added here, so an intent built only by this method takes the branch
     * without a message id.
     */
    public static Intent newContentIntent(Context context, long gMsgId, long pg, final NewsSourceRef nwsCntCif) {
        Intent intent = new Intent(context, NewsContentActivity.class);
        intent.putExtra("gMsgId", gMsgId);
        intent.putExtra("pg", pg);
        // This key must stay identical to the one onCreate reads the NewsSourceRef from.
        intent.putExtra("nwsCntCig", nwsCntCif);
        return intent;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_message_activity_news_content);
        setupActionBar();
        if (getSupportActionBar() != null) {// show Back arrow on action bar
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Bundle bundle = getIntent().getExtras();
        // The empty default only survives when there are no extras; otherwise a missing msgId
        // becomes null. Both cases take the same branch below.
        String newsMessageId = "";
        NewsSourceRef newsMessageContentConfiguration = null;
        // -1L marks an id that was not supplied, both with no extras and with a missing key.
        long gMsgId = -1L;
        long pg = -1L;
        if (bundle != null) {
            newsMessageId = bundle.getString("msgId", null);
            gMsgId = bundle.getLong("gMsgId", -1L);
            pg = bundle.getLong("pg", -1L);
            newsMessageContentConfiguration = bundle.getParcelable("nwsCntCig");
        }

        // With no extras at all the configuration is still null here, so such an intent always
        // throws.
        if (newsMessageContentConfiguration == null)
            throw new IllegalArgumentException("News Content Fragment should be instantiated with messageContentConfiguration");
        if (newsMessageContentConfiguration.source == null)
            throw new IllegalArgumentException("News Content Fragment should be instantiated with news type");

        // Example: msgId "abc" gives createArgs("abc", -1, -1, config); no msgId and gMsgId 7, pg
        // 2 gives createArgs(null, 7, 2, config).
        if (newsMessageId == null || newsMessageId.isEmpty()) {
            //message id is not available
            contentFragment = new NewsContentFragment();
            contentFragment.setArguments(NewsContentFragment.createArgs(null,
                    gMsgId,
                    pg,
                    newsMessageContentConfiguration));
        } else {
            contentFragment = new NewsContentFragment();
            contentFragment.setArguments(NewsContentFragment.createArgs(newsMessageId,
                    -1L,
                    -1L,
                    newsMessageContentConfiguration));
        }
        FragmentManager beginFragmentManager = getSupportFragmentManager();
        FragmentTransaction transactionFragment = beginFragmentManager.beginTransaction();
        // replace clears any fragment already in the container, and contentFragment keeps a
        // reference to the one added.
        transactionFragment.replace(R.id.vFrame, contentFragment, null);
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
