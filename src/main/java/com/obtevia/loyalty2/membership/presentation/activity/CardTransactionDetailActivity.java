/*
 * Shows the details of one card transaction. onCreate reads a LoyaltyInfo parcelable from the
 * launching intent, binds its status, amount, transaction number, card number and remarks to the
 * views found from the layout, and turns its UTC timestamp string into a local display form. Views
 * must be looked up before binding. A timestamp that does not parse leaves the date view as the
 * layout set it. The action bar Up arrow behaves like Back.
 */
package com.obtevia.loyalty2.membership.presentation.activity;

import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import app.membership.LoyaltyInfo;

import com.google.android.material.chip.Chip;
import com.talvaren.R;


import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CardTransactionDetailActivity extends AppCompatActivity {

    public static final int INITIAL_VALUE = 0;
    public TextView amountView;
    public Chip statusChip;
    public TextView dateTimeView;
    public TextView transactionNumberView;
    public TextView cardNumberView;
    public TextView remarksView;

    public LoyaltyInfo transaction;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_membership_activity_card_transaction_history_detail);
        // getSupportActionBar returns null when the theme has no action bar; then the screen
        // simply has no back arrow or title.
        if (getSupportActionBar() != null) {// show Back arrow on action bar
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Details");
        }

        amountView = findViewById(R.id.vTransactionAmount);
        statusChip = findViewById(R.id.vTransactionStatus);
        dateTimeView = findViewById(R.id.vDateTime);
        transactionNumberView = findViewById(R.id.vTransactionNumber);
        cardNumberView = findViewById(R.id.vMemberShipCardNumber);
        remarksView = findViewById(R.id.vRemarksDetail);

        // The LoyaltyInfo is read once and kept in transaction; every later setText reads its
        // fields directly.
        transaction = getIntent().getParcelableExtra("extra.membercardtransaction");
        // The 'Z' is quoted, so it is matched as a literal letter; the parser's zone is set to
        // UTC so the time is read as UTC.
        DateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Two spaces separate date and time; for example 2021-03-05T14:07:00.000Z becomes
        // "05-03-2021  02:07 PM" on a device in UTC with an English locale.
        DateFormat destinationFormat = new SimpleDateFormat("dd-MM-yyyy  hh:mm aaa");


        // date stays null when parsing fails; the stack trace is printed and binding of the other
        // fields still goes ahead.
        Date date = null;
        try {
            date = sourceFormat.parse(transaction.timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        statusChip.setText(transaction.status);
        amountView.setText(transaction.amount);
        transactionNumberView.setText(transaction.transactionNumber);
        cardNumberView.setText(transaction.cardNumber);
        remarksView.setText(transaction.remarks);
        if (date != null) {
            // The "%s" format passes the formatted text through unchanged.
            dateTimeView.setText(String.format("%s", destinationFormat.format(date)));
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // android.R.id.home is the Up arrow enabled in onCreate; it is routed to onBackPressed and
        // consumed by returning true, and other items go to the superclass.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
