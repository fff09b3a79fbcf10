package api;

import java.util.List;

import result.Result;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import sales.model.SalesInvoice;
import sales.model.SalesOrder;

/**
 * The member's sales: a page of orders, newest first, and one sale's receipt.
 */
public interface SalesApi {

    /**
     * page counts from 0.
     */
    @GET("sales")
    Result<List<SalesOrder>> getSales(@Header("token") String token, @Query("page") int page);

    /**
     * salesId fills the path; like the page call, this sends the session token in the token
     * header.
     */
    @GET("sales/{salesId}")
    Result<SalesInvoice> getSalesDetail(@Header("token") String token, @Path("salesId") String salesId);
}
