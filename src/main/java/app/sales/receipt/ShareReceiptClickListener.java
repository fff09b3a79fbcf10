/*
 * Click handler that opens the sale's e-receipt URL in BrowserActivity with request headers. It
 * sends "appid" on every click, and sends the session token when the owning activity has a session
 * at click time.
 */
package app.sales.receipt;

import app.session.LoginSuccessEvent;

import android.view.View;

import com.obtevia.loyalty2.browser.BrowserActivity;
import com.obtevia.loyalty2.sales.presentation.activity.SalesHistoryDetailActivity;

import sales.model.SalesDetail;


import java.util.HashMap;

public final class ShareReceiptClickListener implements View.OnClickListener {
	// ===========================================================
	// Fields
	// ===========================================================

	public final SalesHistoryDetailActivity activity;
	public final SalesDetail receiptLink;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public final void onClick(View v) {
		//set query auth session
		HashMap<String, String> header = new HashMap<>();
		header.put("appid", "YOUR_APP_ID");
		LoginSuccessEvent authSession = activity.getSession();
		// The session is read on each click, not at construction. With no session the page opens
		// carrying only the appid header.
		if (authSession != null) {
			header.put("token", authSession.getToken());
		}
		// eReceiptUrl comes from the SalesDetail given to the constructor. The final argument is
		// passed as null.
		BrowserActivity.start(v.getContext(), this.receiptLink.eReceiptUrl, header, null);
	}

	/**
	 * Keeps the activity so getSession can be queried on each click.
	 */
	public ShareReceiptClickListener(final SalesHistoryDetailActivity activity, final SalesDetail receiptLink) {
		this.activity = activity;
		this.receiptLink = receiptLink;
	}
}
