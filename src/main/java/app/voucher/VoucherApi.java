package app.voucher;

import retrofit2.http.Header;
import retrofit2.http.GET;
import retrofit2.http.Body;
import ae.p_2;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Voucher endpoints; nearly all calls pass the session token as a "token" header, but the tag
 * lookup sends none.
 */
public interface VoucherApi {

    @GET("achievement/simplified")
    p_2<List<Campaign>> getAchievements(
            @Header("token") String token,
            @Query("joiningMission") String joiningMission,
            @Query("campaignType") String campaignType,
            @Query("joiningStatus") String joiningStatus);

    @GET("voucherCatalogues")
    p_2<List<VoucherCatalogue>> getVoucherCatalogues(@Header("token") String token);

    @POST("voucherCatalogues/purchase")
    ae.b_2 purchaseVoucher(@Header("token") String token, @Body PurchaseRequest request);

    @POST("voucherCatalogues/redeem")
    ae.b_2 redeemVoucher(@Header("token") String token, @Body RedeemRequest request);

    @GET("voucherCatalogues/tag")
    p_2<TagList> getTagMasters(@Query("displaySection") String displaySection);

    /**
     * Same path as getVoucherCatalogues, narrowed by the tagNames query parameter.
     */
    @GET("voucherCatalogues")
    p_2<List<VoucherCatalogue>> getVoucherCataloguesByTag(@Header("token") String token,
                                                          @Query("tagNames") String tagNames);

    /**
     * The id is placed in the path and is not marked as already encoded.
     */
    @GET("voucherCatalogues/{id}")
    p_2<VoucherCatalogue> getVoucherCatalogue(@Header("token") String token,
                                              @Path(encoded = false, value = "id") String id);

    @GET("rewards")
    p_2<List<Reward>> getRewards(@Header("token") String token);
}
