/*
 * Parcelable with no state: writeToParcel writes nothing and CREATOR returns a fresh instance, so
 * every parceled item round-trips as an empty object. The private constructor leaves CREATOR as
 * the only way to create one here.
 */
package com.mivorio.dev545411.app1012830;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Parcelable.Creator<AudioItem> CREATOR =
            new Parcelable.Creator<AudioItem>() {
                @Override
                public AudioItem createFromParcel(final Parcel source) {
                    return new AudioItem();
                }

                @Override
                public AudioItem[] newArray(final int size) {
                    return new AudioItem[size];
                }
            };

    private AudioItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
    }
}
