/*
 * Carries the under-maintenance notice. Gson sets the private fields from their JSON keys, callers
 * read the text through the getters, and isActive lands in the public active flag.
 */
package appstatus;

import com.google.gson.annotations.SerializedName;

public final class UnderMaintenanceNotice {
  /**
   * As a primitive, this stays false when the JSON has no isActive key.
   */
  @SerializedName("isActive") public boolean active;
  @SerializedName("title") private String title;
  @SerializedName("description") private String description;
  @SerializedName("readMoreText") private String readMoreText;
  @SerializedName("readMoreUrl") private String readMoreUrl;

  @SerializedName("imageUrl")
  private String imageUrl;


  public final String getDescription() {
    return this.description;
  }

  public final String getReadMoreText() {
    return this.readMoreText;
  }

  public final String getReadMoreUrl() {
    return this.readMoreUrl;
  }

  public final String getTitle() {
    return this.title;
  }
}
