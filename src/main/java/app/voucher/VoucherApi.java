/*
 * Retrofit endpoints for campaigns, voucher catalogues, purchases, redemptions, tags and rewards.
 * Every call except getTagMasters sends the token as a header. Reads return the parsed models
 * wrapped in Result, while purchase and redeem return a Completable with no body. Retrofit leaves
 * query arguments passed as null out of the URL.
 */
package app.voucher;

import result.Result;
import rx.Completable;

import retrofit2.http.Header;
import retrofit2.http.GET;
import retrofit2.http.Body;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface VoucherApi {

    @GET("achievement/simplified")
    Result<List<Campaign>> getAchievements(
            @Header("token") String token,
            @Query("joiningMission") String joiningMission,
            @Query("campaignType") String campaignType,
            @Query("joiningStatus") String joiningStatus);

    @GET("voucherCatalogues")
    Result<List<VoucherCatalogue>> getVoucherCatalogues(@Header("token") String token);

    @POST("voucherCatalogues/purchase")
    Completable purchaseVoucher(@Header("token") String token, @Body PurchaseRequest request);

    @POST("voucherCatalogues/redeem")
    Completable redeemVoucher(@Header("token") String token, @Body RedeemRequest request);

    @GET("voucherCatalogues/tag")
    Result<TagList> getTagMasters(@Query("displaySection") String displaySection);

    /**
     * Same path as getVoucherCatalogues; only the tagNames query differs.
     */
    @GET("voucherCatalogues")
    Result<List<VoucherCatalogue>> getVoucherCataloguesByTag(@Header("token") String token,
                                                          @Query("tagNames") String tagNames);

    /**
     * encoded = false makes Retrofit percent-encode id before placing it in the path.
     */
    @GET("voucherCatalogues/{id}")
    Result<VoucherCatalogue> getVoucherCatalogue(@Header("token") String token,
                                              @Path(encoded = false, value = "id") String id);

    @GET("rewards")
    Result<List<Reward>> getRewards(@Header("token") String token);
}
