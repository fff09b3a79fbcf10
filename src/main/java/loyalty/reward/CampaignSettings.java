/*
 * Parcelable bundle of display settings for campaigns: orientation, grid or list mode, point or
 * credit currency, an optional Option, title and description visibility, lock and featured flags,
 * a position and a scale. writeToParcel and the Parcel constructor must handle the fields in the
 * same order. Enums are carried as ordinals, or -1 for null, and the Option is carried as a nested
 * parcelable.
 */
package loyalty.reward;

import android.os.Parcel;
import android.os.Parcelable;

public final class CampaignSettings implements Parcelable {

  public enum Currency {
    POINT,
    CREDIT
  }

  public enum Orientation {
    VERTICAL,
    HORIZONTAL
  }

  public enum DisplayMode {
    GRID,
    LIST
  }

  public Orientation orientation;
  public DisplayMode displayMode;

  // Point or credit
  public Currency currency;

  public Option option;

  public boolean showTitle;

  public boolean showDescription;

  public boolean locked;

  public boolean featured;

  public int position;

  public float scale;

  /**
   * locked, featured and position are not constructor inputs: they start as false, false and 0 and
   * are set on the fields directly.
   */
  public CampaignSettings(Orientation orientation, DisplayMode displayMode,
                          Currency currency, Option option, boolean showTitle,
                          boolean showDescription, float scale) {
    this.orientation = orientation;
    this.displayMode = displayMode;
    this.currency = currency;
    this.option = option;
    this.showTitle = showTitle;
    this.showDescription = showDescription;
    this.locked = false;
    this.featured = false;
    this.position = 0;
    this.scale = scale;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.orientation == null ? -1 : this.orientation.ordinal());
    dest.writeInt(this.displayMode == null ? -1 : this.displayMode.ordinal());
    dest.writeInt(this.currency == null ? -1 : this.currency.ordinal());
    // The nested Option is written with its class name, which is why it is read back below with
    // Option's class loader.
    dest.writeParcelable(this.option, flags);
    // Booleans travel as one byte, 1 or 0, and the reader treats any non-zero byte as true.
    dest.writeByte(this.showTitle ? (byte) 1 : (byte) 0);
    dest.writeByte(this.showDescription ? (byte) 1 : (byte) 0);
    dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
    dest.writeByte(this.featured ? (byte) 1 : (byte) 0);
    dest.writeInt(this.position);
    dest.writeFloat(this.scale);
  }

  /**
   * Field order here must match writeToParcel; for example, a stored orientation of 1 restores
   * HORIZONTAL and -1 restores null.
   */
  public CampaignSettings(Parcel in) {
    int tmpOrientation = in.readInt();
    this.orientation = tmpOrientation == -1 ? null : Orientation.values()[tmpOrientation];
    int tmpDisplayMode = in.readInt();
    this.displayMode = tmpDisplayMode == -1 ? null : DisplayMode.values()[tmpDisplayMode];
    int tmpCurrency = in.readInt();
    this.currency = tmpCurrency == -1 ? null : Currency.values()[tmpCurrency];
    this.option = in.readParcelable(Option.class.getClassLoader());
    this.showTitle = in.readByte() != 0;
    this.showDescription = in.readByte() != 0;
    this.locked = in.readByte() != 0;
    this.featured = in.readByte() != 0;
    this.position = in.readInt();
    this.scale = in.readFloat();
  }

  public static final Creator<CampaignSettings> CREATOR = new Creator<CampaignSettings>() {
    @Override
    public CampaignSettings createFromParcel(Parcel source) {
      return new CampaignSettings(source);
    }

    @Override
    public CampaignSettings[] newArray(int size) {
      return new CampaignSettings[size];
    }
  };
}
