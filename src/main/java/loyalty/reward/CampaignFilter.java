/*
 * Parcelable set of criteria for a campaign query: amount, an enabled flag, card layout, joining
 * mission, campaign type, joining status and paging. Values travel through an Android Parcel.
 * writeToParcel writes the fields and the Parcel constructor reads them back in the same order,
 * with enum fields stored as ordinals.
 */
package loyalty.reward;

import android.os.Parcel;
import android.os.Parcelable;

public final class CampaignFilter implements Parcelable {
  public float amount;
  public boolean enabled;
  public CardStyle layout;
  public Campaign.CampaignType campaignType;
  public CampaignJoiningMission joiningMission;
  public CampaignJoiningStatus status;
  /**
   * Paging starts at zero from the main constructor and is set on the fields directly afterwards.
   */
  public int pageIndex;
  public int pageSize;

  public CampaignFilter(float amount, boolean enabled, CardStyle layout,
                        CampaignJoiningMission joiningMission,
                        Campaign.CampaignType campaignType,
                        CampaignJoiningStatus status) {
    this.amount = amount;
    this.enabled = enabled;
    this.layout = layout;
    this.joiningMission = joiningMission;
    this.campaignType = campaignType;
    this.status = status;
    this.pageIndex = 0;
    this.pageSize = 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeFloat(this.amount);
    dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
    // A null enum is written as -1 so the reader can restore null; otherwise the constant's
    // ordinal is written, e.g. DEFAULT_2 is 1.
    dest.writeInt(this.layout == null ? -1 : this.layout.ordinal());
    dest.writeInt(this.joiningMission == null ? -1 : this.joiningMission.ordinal());
    dest.writeInt(this.campaignType == null ? -1 : this.campaignType.ordinal());
    dest.writeInt(this.status == null ? -1 : this.status.ordinal());
    dest.writeInt(this.pageIndex);
    dest.writeInt(this.pageSize);
  }

  /**
   * Reads must mirror writeToParcel exactly, because swapping two reads would give one enum's
   * ordinal to another field.
   */
  public CampaignFilter(Parcel in) {
    this.amount = in.readFloat();
    this.enabled = in.readByte() != 0;
    int tmpLayout = in.readInt();
    // Ordinals index values(), so reordering an enum's constants changes what a parcel decodes to.
    this.layout = tmpLayout == -1 ? null : CardStyle.values()[tmpLayout];
    int tmpJoiningStatus = in.readInt();
    this.joiningMission = tmpJoiningStatus == -1 ? null : CampaignJoiningMission.values()[tmpJoiningStatus];
    int tmpCampaignType = in.readInt();
    this.campaignType = tmpCampaignType == -1 ? null : Campaign.CampaignType.values()[tmpCampaignType];
    int tmpStatus = in.readInt();
    this.status = tmpStatus == -1 ? null : CampaignJoiningStatus.values()[tmpStatus];
    this.pageIndex = in.readInt();
    this.pageSize = in.readInt();
  }

  public static final Creator<CampaignFilter> CREATOR = new Creator<CampaignFilter>() {
    @Override
    public CampaignFilter createFromParcel(Parcel source) {
      return new CampaignFilter(source);
    }

    @Override
    public CampaignFilter[] newArray(int size) {
      return new CampaignFilter[size];
    }
  };
}
