package app.voucher;

import ae.p_2;

import java.util.List;

import mg.o_2;
import mg.s_2;
import mg.t_2;

/**
 * Voucher endpoints; nearly all calls pass the session token as a "token" header, but the tag
 * lookup sends none.
 */
public interface VoucherApi {

    @mg.f_2("achievement/simplified")
    p_2<List<Campaign>> getAchievements(
            @mg.i_2("token") String token,
            @t_2("joiningMission") String joiningMission,
            @t_2("campaignType") String campaignType,
            @t_2("joiningStatus") String joiningStatus);

    @mg.f_2("voucherCatalogues")
    p_2<List<VoucherCatalogue>> getVoucherCatalogues(@mg.i_2("token") String token);

    @o_2("voucherCatalogues/purchase")
    ae.b_2 purchaseVoucher(@mg.i_2("token") String token, @mg.a_2 PurchaseRequest request);

    @o_2("voucherCatalogues/redeem")
    ae.b_2 redeemVoucher(@mg.i_2("token") String token, @mg.a_2 RedeemRequest request);

    @mg.f_2("voucherCatalogues/tag")
    p_2<TagList> getTagMasters(@t_2("displaySection") String displaySection);

    /**
     * Same path as getVoucherCatalogues, narrowed by the tagNames query parameter.
     */
    @mg.f_2("voucherCatalogues")
    p_2<List<VoucherCatalogue>> getVoucherCataloguesByTag(@mg.i_2("token") String token,
                                                          @t_2("tagNames") String tagNames);

    /**
     * The id is placed in the path and is not marked as already encoded.
     */
    @mg.f_2("voucherCatalogues/{id}")
    p_2<VoucherCatalogue> getVoucherCatalogue(@mg.i_2("token") String token,
                                              @s_2(encoded = false, value = "id") String id);

    @mg.f_2("rewards")
    p_2<List<Reward>> getRewards(@mg.i_2("token") String token);
}
