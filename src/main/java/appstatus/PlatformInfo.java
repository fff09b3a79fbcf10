/*
 * Keeps one platform's entry from the status JSON as strings, and turns the two version strings
 * into numbers on each call.
 */
package appstatus;

import com.google.gson.annotations.SerializedName;

public final class PlatformInfo {
  @SerializedName("platform") private String platform;
  @SerializedName("packageName") private String packageName;
  @SerializedName("minimumVersion") private String minimumVersion;
  @SerializedName("latestVersion") private String latestVersion;
  @SerializedName("updateOn") private String updateOn;

  public final long latestVersionCode() {
    long n = 0L;
    // Empty text returns 0, and so does text that Long.parseLong rejects. For example, "142"
    // yields 142, while "1.4.2" throws NumberFormatException, which is swallowed and leaves 0.
    if (!this.latestVersion.isEmpty()) {
      try {
        n = Long.parseLong(this.latestVersion);
      } catch (NumberFormatException ex) {
      }
    }
    return n;
  }

  /**
   * Same rule as latestVersionCode, applied to minimumVersion, so an unparsable minimum reads as
   * 0.
   */
  public final long minimumVersionCode() {
    long n = 0L;
    if (!this.minimumVersion.isEmpty()) {
      try {
        n = Long.parseLong(this.minimumVersion);
      } catch (NumberFormatException ex) {
      }
    }
    return n;
  }
}
