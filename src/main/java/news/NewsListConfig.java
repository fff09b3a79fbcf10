/*
 * Parcelable settings for one news list: orientation, feed type, layout mode, an optional image,
 * span count, aspect ratio, display flags and a saved scroll position. The constructor leaves
 * image null, showDate false and scrollPosition zero. Enums travel as ordinals, with -1 for null,
 * so the read order and each enum's declaration order must match what was written.
 */
package news;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Configuration for a news list component
 */
public final class NewsListConfig implements Parcelable {
    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    public Orientation orientation;
    public NewsFeedType feedType;
    public LayoutMode layoutMode;
    public ImageInfo image;
    public int spanCount;
    public float aspectRatio;
    public boolean showTitle;
    public boolean showDescription;
    public boolean showDate;
    public int scrollPosition;

    /**
     * Enum for layout mode
     */
    public enum LayoutMode {
        GRID,
        LIST
    }

    public NewsListConfig(Orientation orientation, NewsFeedType feedType, LayoutMode layoutMode, int spanCount, float aspectRatio, boolean showTitle, boolean showDescription) {
        this.orientation = orientation;
        this.feedType = feedType;
        this.layoutMode = layoutMode;
        this.image = null;
        this.spanCount = spanCount;
        this.aspectRatio = aspectRatio;
        this.showTitle = showTitle;
        this.showDescription = showDescription;
        this.showDate = false;
        this.scrollPosition = 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each enum is written as its ordinal, or -1 for null. Reordering or inserting constants
        // in Orientation, NewsFeedType or LayoutMode changes how parcels already written are read
        // back.
        dest.writeInt(this.orientation == null ? -1 : this.orientation.ordinal());
        dest.writeInt(this.feedType == null ? -1 : this.feedType.ordinal());
        dest.writeInt(this.layoutMode == null ? -1 : this.layoutMode.ordinal());
        // The reader passes ImageInfo's class loader to rebuild the image; a null image is written
        // and read back as null.
        dest.writeParcelable(this.image, flags);
        dest.writeInt(this.spanCount);
        dest.writeFloat(this.aspectRatio);
        // Each boolean is stored as one byte, and any non-zero byte reads back as true.
        dest.writeByte(this.showTitle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showDescription ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showDate ? (byte) 1 : (byte) 0);
        dest.writeInt(this.scrollPosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public NewsListConfig(Parcel in) {
        int tmpOrientation = in.readInt();
        // -1 maps back to null; any other value indexes values(), so 1 becomes HORIZONTAL.
        this.orientation = tmpOrientation == -1 ? null : Orientation.values()[tmpOrientation];
        int tmpFeedType = in.readInt();
        this.feedType = tmpFeedType == -1 ? null : NewsFeedType.values()[tmpFeedType];
        int tmpLayoutMode = in.readInt();
        this.layoutMode = tmpLayoutMode == -1 ? null : LayoutMode.values()[tmpLayoutMode];
        this.image = in.readParcelable(ImageInfo.class.getClassLoader());
        this.spanCount = in.readInt();
        this.aspectRatio = in.readFloat();
        this.showTitle = in.readByte() != 0;
        this.showDescription = in.readByte() != 0;
        this.showDate = in.readByte() != 0;
        this.scrollPosition = in.readInt();
    }

    public static final Creator<NewsListConfig> CREATOR = new Creator<NewsListConfig>() {
        @Override
        public NewsListConfig createFromParcel(Parcel source) {
            return new NewsListConfig(source);
        }

        @Override
        public NewsListConfig[] newArray(int size) {
            return new NewsListConfig[size];
        }
    };
}
