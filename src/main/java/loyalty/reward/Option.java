/*
 * Parcelable pair of a key and a display value, built from a tag's name and display name and
 * nested inside CampaignSettings.
 */
package loyalty.reward;

import android.os.Parcel;
import android.os.Parcelable;

public final class Option implements Parcelable {
  public String key;
  public String value;

  public Option(String key, String value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Key is written first, then value, and the Parcel constructor reads them in the same order;
   * null strings survive the round trip.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(key);
    dest.writeString(value);
  }

  public Option(Parcel in) {
    key = in.readString();
    value = in.readString();
  }

  public static final Creator<Option> CREATOR = new Creator<Option>() {
    @Override
    public Option createFromParcel(Parcel in) {
      return new Option(in);
    }

    @Override
    public Option[] newArray(int size) {
      return new Option[size];
    }
  };
}
