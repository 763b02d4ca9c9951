/*
 * Stand-in for the parcel helper library (com.common.parcel): values written to a Parcel in the
 * order they are read back.
 */
package com.common.parcel;

import android.os.Parcel;

public class ParcelHelper {

    public static int readInt(Parcel in) {
        return in.readInt();
    }

    public static void writeInt(Parcel out, int value) {
        out.writeInt(value);
    }
}
