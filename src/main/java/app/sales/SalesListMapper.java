/*
 * Maps a list of sales orders into a list of sales items wrapped in a Result, for use as the
 * mapping step of a single. For each order it makes one line object per product and one payment
 * object per payment proof. It copies the order's id, date, totals, statuses and location, and
 * turns the free-text sales type into an enum value.
 */
package app.sales;

import result.Result;

import sales.model.SalesItem;
import sales.model.SalesType;

import app.functional.Function;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;


import sales.model.SalesOrder;

public final class SalesListMapper implements Function {
    @Override
    public final Object apply(Object input) {
        // The input must be a List whose elements are SalesOrder; otherwise a ClassCastException
        // follows.
        List<SalesOrder> orders = (List) input;
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < orders.size(); i++) {
            ArrayList lines = new ArrayList();
            ArrayList payments = new ArrayList();
            for (int j = 0; j < orders.get(i).getProductList().size(); j++) {
                // Only the counts carry over here: each product gets a SalesItemLine built with no
                // arguments.
                lines.add(new SalesItem.SalesItemLine());
            }
            for (int j = 0; j < orders.get(i).getPaymentProof().size(); j++) {
                payments.add(new SalesItem.SalesItemPayment());
            }
            long transactionId = orders.get(i).getSalesId();
            Date transactionDate = orders.get(i).getSalesDate();
            double totalAmount = orders.get(i).getGrandTotal();
            String transactionStatus = orders.get(i).getStatus();
            String paymentStatus = orders.get(i).getPaymentStatus();
            String partnerName = orders.get(i).getSalesLocation();
            String salesTypeName = orders.get(i).getSalesType();
            // A null type stays UNKNOWN without reaching the switch, which would throw on a null
            // string.
            SalesType salesType = SalesType.UNKNOWN;
            if (salesTypeName != null) {
                // Matching ignores case, so "Dine In" maps to DINE_IN, but the spacing must be
                // exact: "DINE-IN" or "TAKEAWAY" fall to UNKNOWN.
                String upperCase = salesTypeName.toUpperCase();
                switch (upperCase) {
                    case "DINE IN":
                        salesType = SalesType.DINE_IN;
                        break;
                    case "RETAIL":
                        salesType = SalesType.RETAIL;
                        break;
                    case "RETURN":
                        salesType = SalesType.RETURN;
                        break;
                    case "FOOD TRUCK":
                        salesType = SalesType.FOOD_TRUCK;
                        break;
                    case "TAKE AWAY":
                        salesType = SalesType.TAKEAWAY;
                        break;
                    case "CATERING":
                        salesType = SalesType.CATERING;
                        break;
                    case "DRIVE THRU":
                        salesType = SalesType.DRIVE_THRU;
                        break;
                    case "DELIVERY":
                        salesType = SalesType.DELIVERY;
                        break;
                    default:
                        salesType = SalesType.UNKNOWN;
                        break;
                }
            }
            // Argument order must follow the SalesItem constructor; order number, points, external
            // sales id and currency are read straight from the order.
            arrayList.add(new SalesItem(transactionId, transactionDate, lines, totalAmount, transactionStatus, paymentStatus, partnerName, salesType, orders.get(i).getOrderNo(), payments, orders.get(i).getTotalPointAdjustment(), orders.get(i).getExternalSalesId(), orders.get(i).getCurrency()));
        }
        // The list holds one item per order, in input order, and an empty order list yields an
        // empty list.
        return Result.just(arrayList);
    }
}
