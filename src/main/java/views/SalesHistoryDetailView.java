package views;

import java.util.List;

import sales.model.SalesDetail;
import sales.model.SalesItem;

/**
 * A sales screen that ReceiptPresenter reports to: the list, one sale's detail, loading and errors.
 */
public interface SalesHistoryDetailView {
    /**
     * Both the list load and the detail load report through showLoading and showError.
     */
    void showLoading();

    void showSalesHistory(List<SalesItem> salesItems);

    void showDetail(SalesDetail detail);

    void showError(Throwable e);
}
