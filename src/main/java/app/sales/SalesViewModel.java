/*
 * Each remote call is wrapped in two steps: a map step that converts the response to app models,
 * then an error fallback that turns failures into error Results. The list uses the separate list
 * mapper and a default error mapper. The detail uses the nested mappers, and its error path goes
 * through the client's loyalty error parser when one is set. Action buttons come from remote
 * config, not from the API.
 */
package app.sales;

import app.component.RemoteConfig;
import app.config.RemoteConfigDefaults;

import result.Result;
import rxsingle.SingleErrorFallback;
import rxsingle.SingleMap;

import api.SalesApi;



import receipt.ReceiptType;
import sales.model.SalesDetail;

import errors.DefaultErrorMapper;

import app.functional.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import loyalty.ApiClient;
import loyalty.LoyaltyErrorParser;



import sales.model.SalesInvoice;

/**
 * The app's sales repository: builds sales list, detail and action-button Results on top of a
 * SalesApi made from the client's Retrofit instance.
 */
public final class SalesViewModel {
    /**
     * Set on the first getInstance call and returned by every later one.
     */
    public static SalesViewModel instance;

    /**
     * The Retrofit-generated SalesApi implementation, used by the list and detail calls.
     */
    public final SalesApi repository;

    /**
     * Made on first use from the ApiClient, which must be initialised by then.
     */
    public static synchronized SalesViewModel getInstance() {
        // Being synchronized stops two first callers from building two separate instances.
        if (instance == null) {
            instance = new SalesViewModel(ApiClient.getInstance());
        }
        return instance;
    }

    /**
     * Turns a failure into an error Result, first passing it through the client's static error
     * parser if one is set; with no parser, the original throwable is kept.
     */
    public static final class ErrorMapper implements Function {
        @Override
        public final Object apply(Object error) {
            Throwable errorThrowable = (Throwable) error;
            LoyaltyErrorParser loyaltyErrorParser = ApiClient.errorParser;
            Throwable errorParseThrowable = loyaltyErrorParser != null ? loyaltyErrorParser.parseThrowable(errorThrowable) : errorThrowable;
            return Result.error(errorParseThrowable);
        }
    }

    /**
     * Copies each invoice item's product name, quantity, sales price and subtotal in order; the
     * getter is called anew for each field.
     */
    public static final class SalesDetailMapper implements Function {
        @Override
        public final Object apply(Object sales) {
            SalesInvoice salesDetail = (SalesInvoice) sales;
            ArrayList arrayList = new ArrayList();
            // getProductList is called again for every field of every item, so it must keep
            // returning the same list; an empty list gives a detail with no items.
            for (int i = 0; i < salesDetail.getProductList().size(); i++) {
                arrayList.add(new SalesDetail.SalesDetailItem(salesDetail.getProductList().get(i).getProductName(), salesDetail.getProductList().get(i).getQuantity(), salesDetail.getProductList().get(i).getSalesPrice(), salesDetail.getProductList().get(i).getSubTotalPrice()));
            }
            long salesId = salesDetail.getSalesId();
            Date salesDate = salesDetail.getSalesDate();
            double grandTotal = salesDetail.getGrandTotal();
            String orderStatus = salesDetail.getStatus();
            String paymentStatus = salesDetail.getPaymentStatus();
            String outletName = salesDetail.getSalesLocation();
            double gstTaxAmount = salesDetail.getGstTaxAmount();
            double rounding = salesDetail.getRounding();
            String eReceiptUrl = salesDetail.getDigitalCopyURL();
            String currency = salesDetail.getCurrency();
            double subtotal = salesDetail.getSubTotal();
            double pointsEarned = salesDetail.getTotalPointAdjustment();
            String orderNumber = salesDetail.getOrderNo();
            String externalSalesId = salesDetail.getExternalSalesId();
            double deliveryCharges = salesDetail.getDeliveryCharges();
            // The argument order must match the SalesDetail constructor, with delivery charges
            // last.
            return Result.just(new SalesDetail(salesId, salesDate, arrayList, grandTotal, orderStatus, paymentStatus, outletName, gstTaxAmount, rounding, eReceiptUrl, currency, subtotal, pointsEarned, orderNumber, externalSalesId, deliveryCharges));
        }
    }

    public SalesViewModel(ApiClient apiClient) {
        this.repository = apiClient.getRetrofit().create(SalesApi.class);
    }

    /**
     * The member's sales, first page only.
     */
    public final Result getSales(String token) {
        Result upstream = this.repository.getSales(token, 0);
        SalesListMapper mapper = new SalesListMapper();
        // Fails at once with a NullPointerException if the API returned null, before any wrapper
        // is built.
        Objects.requireNonNull(upstream);
        SingleMap mapped = new SingleMap<>(upstream, mapper);
        DefaultErrorMapper errorMapper = new DefaultErrorMapper();
        // Failures become error Results through DefaultErrorMapper, unlike the detail path, which
        // uses the loyalty error parser.
        return new SingleErrorFallback<>(mapped, errorMapper);
    }

    public final Result<SalesDetail> getSalesDetail(String token, String salesId) {
        Result upstream = this.repository.getSalesDetail(token, salesId);
        SalesDetailMapper mapper = new SalesDetailMapper();
        Objects.requireNonNull(upstream);
        SingleMap mapped = new SingleMap<>(upstream, mapper);
        ErrorMapper errorMapper = new ErrorMapper();
        return new SingleErrorFallback<>(mapped, errorMapper);
    }

    public final Result<List<ReceiptType>> getActionButtons() {
        // The remote value is cast to a ReceiptType array, with the bundled defaults used when it
        // is missing; the list is fixed-size.
        return Result.just(Arrays.asList((ReceiptType[]) RemoteConfig.getConfigOrDefault(":loyalty:sales:salesHistoryDetail-actionButtonType", RemoteConfigDefaults.receiptTypes)));
    }
}
