/*
 * Holds notification and browser display settings as mutable fields and passes them between
 * components as a Parcelable. Both constructors start from the same defaults: every flag on except
 * silent, and no priority. The Parcel constructor then overwrites every field from the parcel.
 * CREATOR sends unparcelling through that constructor.
 */
package settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The write order in writeToParcel must match the read order in the Parcel constructor. That order
 * is channelId, seven flag bytes, priority, then eab.
 */
public final class BrowserConfig implements Parcelable {

  public boolean enabled;
  public String channelId;
  public boolean vibrateEnabled;
  public boolean lightEnabled;
  public boolean soundEnabled;
  public boolean badgeEnabled;
  public boolean silent;
  public boolean showOnLockScreen;
  /**
   * Null means no priority was chosen; writeValue and readValue carry null through the round trip.
   */
  public Integer priority;
  /**
   * Whether the in-app browser shows its app bar; the order site opens without it.
   */
  public boolean eab;

  /**
   * channelId is left null; writeString accepts null and it is read back as null.
   */
  public BrowserConfig() {
    vibrateEnabled = true;
    lightEnabled = true;
    soundEnabled = true;
    badgeEnabled = true;
    silent = false;
    showOnLockScreen = true;
    enabled = true;
    priority = null;
    eab = true;
  }

  public static final Parcelable.Creator<BrowserConfig> CREATOR = new Parcelable.Creator<BrowserConfig>() {
    @Override
    public BrowserConfig createFromParcel(Parcel in) {
      return new BrowserConfig(in);
    }

    @Override
    public BrowserConfig[] newArray(int size) {
      return new BrowserConfig[size];
    }
  };

  /**
   * The defaults assigned first are all replaced by the reads that follow.
   */
  public BrowserConfig(Parcel in) {
    vibrateEnabled = true;
    lightEnabled = true;
    soundEnabled = true;
    badgeEnabled = true;
    silent = false;
    showOnLockScreen = true;
    enabled = true;
    priority = null;
    channelId = in.readString();
    // Each flag takes one byte and reads as true for any nonzero value.
    vibrateEnabled = in.readByte() != 0;
    lightEnabled = in.readByte() != 0;
    soundEnabled = in.readByte() != 0;
    badgeEnabled = in.readByte() != 0;
    silent = in.readByte() != 0;
    showOnLockScreen = in.readByte() != 0;
    enabled = in.readByte() != 0;
    // readValue needs a class loader to rebuild the boxed value; Integer's is passed.
    priority = (Integer) in.readValue(Integer.class.getClassLoader());
    eab = in.readByte() != 0;
  }

  @Override
  public final int describeContents() {
    // Zero means the parcel carries no file descriptors.
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    out.writeString(channelId);
    out.writeByte((byte) (vibrateEnabled ? 1 : 0));
    out.writeByte((byte) (lightEnabled ? 1 : 0));
    out.writeByte((byte) (soundEnabled ? 1 : 0));
    out.writeByte((byte) (badgeEnabled ? 1 : 0));
    out.writeByte((byte) (silent ? 1 : 0));
    out.writeByte((byte) (showOnLockScreen ? 1 : 0));
    out.writeByte((byte) (enabled ? 1 : 0));
    out.writeValue(priority);
    out.writeByte((byte) (eab ? 1 : 0));
  }
}
