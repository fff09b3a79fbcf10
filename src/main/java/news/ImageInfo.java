/*
 * A Parcelable pair of an image URL and its alt text.
 */
package news;

import android.os.Parcel;
import android.os.Parcelable;

public final class ImageInfo implements Parcelable {
    public String url;
    public String altText;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the strings in this same order, url then alt text; changing
        // one order without the other swaps the fields.
        dest.writeString(this.url);
        dest.writeString(this.altText);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    public ImageInfo(Parcel in) {
        this.url = in.readString();
        this.altText = in.readString();
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel source) {
            return new ImageInfo(source);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
