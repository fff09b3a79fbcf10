/*
 * A Parcelable reference to a feed type with an optional image, a position and a scale factor.
 * Fields are written and read in the same order: source as an ordinal (-1 for null), then image,
 * position and scale. The two sides must change together.
 */
package news;

import android.os.Parcel;
import android.os.Parcelable;

public final class NewsSourceRef implements Parcelable {
    public NewsFeedType source;
    public ImageInfo image;
    public int position;
    public float scale;

    public NewsSourceRef(NewsFeedType source, ImageInfo image, int position, float scale) {
        this.source = source;
        this.image = image;
        this.position = position;
        this.scale = scale;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Because the ordinal is stored, reordering NewsFeedType constants changes how saved
        // parcels read back; with the current order, 3 reads as POPUP_SOURCE.
        dest.writeInt(this.source == null ? -1 : this.source.ordinal());
        dest.writeParcelable(this.image, flags);
        dest.writeInt(this.position);
        dest.writeFloat(this.scale);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public NewsSourceRef(Parcel in) {
        int tmpSource = in.readInt();
        this.source = tmpSource == -1 ? null : NewsFeedType.values()[tmpSource];
        // The image is rebuilt with ImageInfo's class loader; a null image comes back as null.
        this.image = in.readParcelable(ImageInfo.class.getClassLoader());
        this.position = in.readInt();
        this.scale = in.readFloat();
    }

    public static final Creator<NewsSourceRef> CREATOR = new Creator<NewsSourceRef>() {
        @Override
        public NewsSourceRef createFromParcel(Parcel source) {
            return new NewsSourceRef(source);
        }

        @Override
        public NewsSourceRef[] newArray(int size) {
            return new NewsSourceRef[size];
        }
    };
}
