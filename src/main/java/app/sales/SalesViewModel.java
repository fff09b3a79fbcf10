package app.sales;

import app.component.RemoteConfig;
import app.config.RemoteConfigDefaults;

import result.Result;
import rxsingle.SingleErrorFallback;
import rxsingle.SingleMap;

import androidx.fragment.app.u_2;

import api.SalesApi;



import domain.SalesActionButton;
import domain.SalesDetail;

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
 * Builds sales list, detail and action-button Results on top of a SalesApi made from the client's
 * Retrofit instance.
 */
public final class SalesViewModel extends u_2 {
    public final SalesApi repository;

    /**
     * When ApiClient has no error parser yet, the raw throwable is passed on as the failure.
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
     * Copies each invoice item's description, quantity, unit price and amount in order; the getter
     * is called anew for each field.
     */
    public static final class SalesDetailMapper implements Function {
        @Override
        public final Object apply(Object sales) {
            SalesInvoice salesDetail = (SalesInvoice) sales;
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < salesDetail.getItems().size(); i++) {
                arrayList.add(new SalesDetail.SalesDetailItem(salesDetail.getItems().get(i).getDescription(), salesDetail.getItems().get(i).getQuantity(), salesDetail.getItems().get(i).getUnitPrice(), salesDetail.getItems().get(i).getAmount()));
            }
            long invoiceId = salesDetail.getInvoiceId();
            Date invoiceDate = salesDetail.getInvoiceDate();
            double totalGross = salesDetail.getTotalGross();
            String payType = salesDetail.getPayType();
            String payStatus = salesDetail.getPayStatus();
            String partnerName = salesDetail.getPartnerName();
            double gstTaxAmount = salesDetail.getGstTaxAmount();
            double rounding = salesDetail.getRounding();
            String digitalCopyUrl = salesDetail.getDigitalCopyUrl();
            String currency = salesDetail.getCurrency();
            double netPrice = salesDetail.getNetPrice();
            double totalVat = salesDetail.getTotalVat();
            String invoiceNumber = salesDetail.getInvoiceNumber();
            String sellerVatId = salesDetail.getSellerVatId();
            double deliveryCharges = salesDetail.getDeliveryCharges();
            // Sixteen positional arguments whose order must match the SalesDetail constructor,
            // since several doubles and strings sit side by side and a swap would still compile.
            return Result.success(new SalesDetail(invoiceId, invoiceDate, arrayList, totalGross, payType, payStatus, partnerName, gstTaxAmount, rounding, digitalCopyUrl, currency, netPrice, totalVat, invoiceNumber, sellerVatId, deliveryCharges));
        }
    }

    public SalesViewModel(ApiClient apiClient) {
        this.repository = apiClient.getRetrofit().create(SalesApi.class);
    }

    @Override
    public final Result w(String accountId) {
        // Always asks for the second argument 0.
        Result upstream = this.repository.getSales(accountId, 0);
        SalesListMapper mapper = new SalesListMapper();
        // Fails at once on a null upstream, before any wrapper is built.
        Objects.requireNonNull(upstream);
        SingleMap mapped = new SingleMap<>(upstream, mapper);
        DefaultErrorMapper errorMapper = new DefaultErrorMapper();
        // The list path uses DefaultErrorMapper, unlike the detail path, which goes through the
        // loyalty error parser.
        return new SingleErrorFallback<>(mapped, errorMapper);
    }

    @Override
    public final Result<SalesDetail> x(String salesId, String locale) {
        Result upstream = this.repository.getSalesDetail(salesId, locale);
        SalesDetailMapper mapper = new SalesDetailMapper();
        Objects.requireNonNull(upstream);
        SingleMap mapped = new SingleMap<>(upstream, mapper);
        ErrorMapper errorMapper = new ErrorMapper();
        return new SingleErrorFallback<>(mapped, errorMapper);
    }

    @Override
    public final Result<List<SalesActionButton>> y() {
        // The remote value is cast to a SalesActionButton array, with the bundled defaults used
        // when it is missing; the list is fixed-size.
        return Result.success(Arrays.asList((SalesActionButton[]) RemoteConfig.getConfigOrDefault(":loyalty:sales:salesHistoryDetail-actionButtonType", RemoteConfigDefaults.SALES_DETAIL_ACTION_BUTTON_TYPES)));
    }
}
