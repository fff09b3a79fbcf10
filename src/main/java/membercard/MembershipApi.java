/*
 * Retrofit interface declaring four GET endpoints under MemberCards, each sent with the caller's
 * token as a request header. The calls return Result-wrapped data: transactions for the member or
 * for one card, expiring-credit info, and card summaries.
 */
package membercard;

import result.Result;


import loyalty.model.CreditExpiryInfo;
import loyalty.model.SummaryData;
import loyalty.model.TransactionData;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Headers;

public interface MembershipApi {

    @GET("MemberCards/Transactions")
    @Headers("Content-Type: application/json")
    Result<List<TransactionData>> getTransactions(
            @Header("token") String token
    );

    @Headers("Content-Type: application/json")
    @GET("MemberCards/{cardNo}/Transactions")
    Result<List<TransactionData>> getCardTransactions(
            @Header("token") String token,
            @Path("cardNo") String cardNo
    );

    @Headers("Content-Type: application/json")
    @GET("MemberCards/ExpiringCredits")
    Result<CreditExpiryInfo> getExpiringCredits(
            @Header("token") String token
    );

    /**
     * Unlike the other three endpoints, this one declares no Content-Type header.
     */
    @GET("MemberCards")
    Result<List<SummaryData>> getMemberCards(
            @Header("token") String token
    );

}
