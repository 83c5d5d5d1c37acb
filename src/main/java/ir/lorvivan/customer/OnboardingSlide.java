/*
 * Holds a slide's id, drawable resource, title and subtitle in final fields, and is Parcelable so
 * it can be carried in a fragment's argument Bundle. writeToParcel and SlideCreator must agree on
 * field order: id, imageRes, title, subtitle.
 */
package ir.lorvivan.customer;

import android.os.Parcel;
import android.os.Parcelable;

public final class OnboardingSlide implements Parcelable {
    private final String id;
    private final int imageRes;
    private final String title;
    private final String subtitle;
    /**
     * Parcel looks up this public static field by the name CREATOR when it rebuilds the object.
     */
    public static final Parcelable.Creator<OnboardingSlide> CREATOR = new SlideCreator();

    public final String getId() {
        return this.id;
    }

    public final int getImageRes() {
        return this.imageRes;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final String getTitle() {
        return this.title;
    }

    public OnboardingSlide(String id, int imageRes, String title, String subtitle) {
        this.id = id;
        this.imageRes = imageRes;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeInt(this.imageRes);
        parcel.writeString(this.title);
        parcel.writeString(this.subtitle);
    }

    public static final class SlideCreator implements Parcelable.Creator<OnboardingSlide> {
        @Override
        public final OnboardingSlide createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads happen in the same order
            // writeToParcel used.
            return new OnboardingSlide(in.readString(), in.readInt(), in.readString(), in.readString());
        }

        @Override
        public final OnboardingSlide[] newArray(int size) {
            return new OnboardingSlide[size];
        }
    }
}
