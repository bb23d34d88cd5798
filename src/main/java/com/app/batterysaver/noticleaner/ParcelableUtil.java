/*
 * Flattens a Parcelable into a byte array by writing it into a Parcel from the pool and
 * marshalling that Parcel.
 */
package com.app.batterysaver.noticleaner;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Turns a Parcelable, such as a notification's content Intent, into bytes that can be stored.
 */
public class ParcelableUtil {

    /**
     * Throws when the object holds live binders or file descriptors, which a Parcel cannot
     * flatten to bytes.
     */
    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            // In finally, so the Parcel goes back to the pool even when writing or marshalling
            // throws.
            parcel.recycle();
        }
    }
}
