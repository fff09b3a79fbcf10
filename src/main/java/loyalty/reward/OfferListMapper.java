/*
 * Converts API reward vouchers into Reward2 offers, mapping the voucher status onto Reward2's own
 * status enum. It then stores the list as the repository's offers and stamps the shared offers
 * sync time.
 */
package loyalty.reward;

import app.functional.Function;
import app.voucher.Reward;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import result.Result;

public final class OfferListMapper implements Function<List<Reward>, Result<List<Reward2>>> {
  public final RewardRepository repository;

  public OfferListMapper(RewardRepository repository) {
    this.repository = repository;
  }

  @Override
  public final Result<List<Reward2>> apply(List<Reward> vouchers) {
    ArrayList<Reward2> rewards = new ArrayList<>();

    // The input list must not be null; a null voucher leaves offer null and is skipped below.
    for (Reward voucher : vouchers) {
      Reward2 offer = null;
      if (voucher != null) {
        Reward.RewardType voucherType = voucher.getType();
        Reward2.Type type;
        if (voucherType == null) {
          type = null;
        } else {
          switch (voucherType) {
            case CAMPAIGN:
              type = Reward2.Type.CAMPAIGN;
              break;
            case VOUCHER:
              type = Reward2.Type.VOUCHER;
              break;
            default:
              type = Reward2.Type.UNKNOWN;
              break;
          }
        }
        // The remaining fields are copied as they are, except that the campaign name becomes the
        // offer title.
        long id = voucher.getId();
        String code = voucher.getVoucherNumber();
        String title = voucher.getCampaign();
        String description = voucher.getDescription();
        String imageUrl = voucher.getThumbnailUrl();
        Date expiryDate = voucher.getParsedValidUntil();
        Reward.RewardStatus voucherStatus = voucher.getStatus();
        // A voucher with status REDEEMED gives REDEEMED, unmatched statuses give UNKNOWN, and a
        // missing status stays null here and becomes UNKNOWN when the offer is built.
        Reward2.RewardStatus status = null;
        if (voucherStatus != null) {
          switch (voucherStatus) {
            case ACTIVE:
              status = Reward2.RewardStatus.ACTIVE;
              break;
            case EXPIRED:
              status = Reward2.RewardStatus.EXPIRED;
              break;
            case REDEEMED:
              status = Reward2.RewardStatus.REDEEMED;
              break;
            case VOIDED:
              status = Reward2.RewardStatus.VOIDED;
              break;
            default:
              status = Reward2.RewardStatus.UNKNOWN;
              break;
          }
        }
        String tnc = voucher.getTnc();
        offer = new Reward2(id, code, title, description, imageUrl, expiryDate,
            status == null ? Reward2.RewardStatus.UNKNOWN : status, tnc);
      }
      if (offer == null) continue;
      rewards.add(offer);
    }

    // Replaces the whole cached offer list; CacheClearTask, CacheResetTask or a session change
    // later sets it back to null.
    this.repository.offers = rewards;

    // Mark the time
    RewardRepository.offersSyncTime = (new Date()).getTime();

    return Result.just(rewards);
  }
}
