package appstatus;

import json.JsonField;

/**
 * The JSON key isActive binds to active. imageUrl is bound from JSON but has no getter in this
 * class.
 */
public final class UnderMaintenanceNotice {
  @JsonField("isActive") public boolean active;
  @JsonField("title") private String title;
  @JsonField("description") private String description;
  @JsonField("readMoreText") private String readMoreText;
  @JsonField("readMoreUrl") private String readMoreUrl;

  @JsonField("imageUrl")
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
