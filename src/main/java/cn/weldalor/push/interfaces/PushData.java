/*
 * Wraps one protobuf Push.Talk message so it can cross a binder call as a Parcelable.
 * writeToParcel stores the protobuf bytes with a length prefix, and CREATOR parses them back. For
 * absent, oversized, truncated or unparseable data, CREATOR returns a PushData with a null talk
 * instead of throwing.
 */
package cn.weldalor.push.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.InvalidProtocolBufferException;

import jalsalix.Push;

public class PushData implements Parcelable {

    Push.Talk talk;

    public PushData(Push.Talk talk) {
        this.talk = talk;
    }

    public Push.Talk getTalk() {
        return talk;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        if (talk == null) {
            // -1 marks a missing talk, and the reader treats any negative length as absent.
            parcel.writeInt(-1);
            return;
        }
        final byte[] bytes = talk.toByteArray();
        parcel.writeInt(bytes.length);
        parcel.writeByteArray(bytes);
    }

    public static final Parcelable.Creator<PushData> CREATOR =
            new Parcelable.Creator<PushData>() {
                public PushData createFromParcel(Parcel source) {
                    try {
                        int len = source.readInt();
                        // Besides the 1 MiB cap (1048576 bytes), the remaining parcel data must
                        // cover len plus the int length that writeByteArray puts before the array;
                        // for example, a 10-byte talk needs at least 14 bytes available.
                        if (len < 0 || len > 1024 * 1024 || source.dataAvail() < len + Integer.BYTES) {
                            return new PushData(null);
                        }
                        final byte[] bytes = new byte[len];
                        source.readByteArray(bytes);
                        return new PushData(Push.Talk.parseFrom(bytes));
                    } catch (InvalidProtocolBufferException | RuntimeException e) {
                        return new PushData(null);
                    }
                }

                public PushData[] newArray(int size) {
                    return new PushData[size];
                }
            };
}
