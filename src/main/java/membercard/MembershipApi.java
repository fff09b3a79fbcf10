package membercard;

import reactive.Result;

import loyalty.model.CreditExpiryInfo;
import loyalty.model.SummaryData;
import loyalty.model.TransactionData;

import java.util.List;

import http.Endpoint;
import http.HeaderParam;
import http.PathParam;
import http.StaticHeaders;

/**
 * Every call sends the token in a header named token.
 */
public interface MembershipApi {

    @Endpoint("MemberCards/Transactions")
    @StaticHeaders("Content-Type: application/json")
    Result<List<TransactionData>> getTransactions(
            @HeaderParam("token") String token
    );

    /**
     * cardNo fills the {cardNo} path segment.
     */
    @StaticHeaders("Content-Type: application/json")
    @Endpoint("MemberCards/{cardNo}/Transactions")
    Result<List<TransactionData>> getCardTransactions(
            @HeaderParam("token") String token,
            @PathParam("cardNo") String cardNo
    );

    @StaticHeaders("Content-Type: application/json")
    @Endpoint("MemberCards/ExpiringCredits")
    Result<CreditExpiryInfo> getExpiringCredits(
            @HeaderParam("token") String token
    );

    /**
     * This is the only call here without the JSON Content-Type header.
     */
    @Endpoint("MemberCards")
    Result<List<SummaryData>> getMemberCards(
            @HeaderParam("token") String token
    );

}
