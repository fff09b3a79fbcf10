/*
 * Static helpers, mostly for writing tagged fields into an Android Parcel in a length-prefixed
 * layout, plus a few unrelated utilities. Each field starts with an int header whose lower 16 bits
 * hold the field id. Fixed-size primitives put their byte size in the upper 16 bits. Variable-size
 * values set the upper half to all ones and follow it with a separate length int. Those writers
 * call beginObjectHeader, write the payload, then pass the returned position to
 * finishObjectHeader. Null objects are skipped, so the field is absent rather than empty. An id of
 * 65536 or more loses its high bits in the header.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.node.HasParent;

import df.d_2;
import df.f_2;

import g.p_2;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import p3.c_2;

import rf.m0_2;
import rf.n0_2;
import rf.q_2;

public final class ParcelUtil {

    /**
     * If cause is null, a failure from close propagates to the caller. Otherwise any Throwable
     * from close is caught and passed, together with cause, to c_2.b instead of being thrown.
     */
    public static final void closeSuppressed(Closeable closeable, Throwable cause) throws IOException {
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeException) {
            c_2.b(cause, closeException);
        }
    }

    /**
     * Alternates characters starting with first, so first must be as long as second or exactly one
     * longer. For example "ace" and "bd" give "abcde", while "ab" and "abc" throw
     * IllegalArgumentException.
     */
    public static String interleave(String first, String second) {
        int length = first.length() - second.length();
        if (length < 0 || length > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder builder = new StringBuilder(first.length() + second.length());
        for (int i = 0; i < first.length(); i++) {
            builder.append(first.charAt(i));
            // When first is one longer, its last char has no partner, so second is read only while
            // it still has characters.
            if (second.length() > i) {
                builder.append(second.charAt(i));
            }
        }
        return builder.toString();
    }

    public static p_2 instance = null;

    /**
     * Returns null unless source is a HasParent and context holds a value for n0_2.l. The walk
     * follows getParent from source and stops at a null parent or at the first parent that is an
     * m0_2. Meeting a q_2 node, including source itself, ends the walk with no result. Source
     * itself is never matched as an m0_2; only its ancestors are.
     */
    public static final m0_2 findAncestor(d_2 source, f_2 context) {
        boolean hasElement;
        if (!(source instanceof HasParent)) {
            return null;
        }
        if (context.get(n0_2.l) != null) {
            hasElement = true;
        } else {
            hasElement = false;
        }
        if (!hasElement) {
            return null;
        }
        HasParent hasParent = (HasParent) source;
        while (true) {
            if (hasParent instanceof q_2) {
                hasParent = null;
                break;
            } else if (hasParent != null) {
                hasParent = hasParent.getParent();
                if (hasParent == null) {
                    break;
                } else if (hasParent instanceof m0_2) {
                    break;
                }
            } else {
                break;
            }
        }
        m0_2 ancestor = hasParent instanceof m0_2 ? (m0_2) hasParent : null;
        if (ancestor != null) {
            throw null;
        }
        return ancestor;
    }

    /**
     * The value is written as a full int, 1 or 0, which is why the header declares four bytes.
     */
    public static void writeBooleanValue(Parcel parcel, int id, boolean value) {
        // The upper half of the header carries the fixed payload size (4 bytes).
        id = id | 262144;
        parcel.writeInt(id);
        parcel.writeInt(value ? 1 : 0);
    }

    public static void writeBundle(Parcel parcel, int id, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        parcel.writeBundle(bundle);
        finishObjectHeader(parcel, start);
    }

    /**
     * A null binder leaves the field out. Otherwise the strong binder reference goes inside a
     * length-prefixed block.
     */
    public static void writeBinder(Parcel parcel, int id, IBinder binder) {
        if (binder == null) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        parcel.writeStrongBinder(binder);
        finishObjectHeader(parcel, start);
    }

    public static void writeIntValue(Parcel parcel, int id, int value) {
        // Same four-byte header form as writeBooleanValue: 262144 is 4 shifted left by 16 bits.
        id = id | 262144;
        parcel.writeInt(id);
        parcel.writeInt(value);
    }

    public static void writeIntArray(Parcel parcel, int id, int[] values) {
        if (values == null) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        parcel.writeIntArray(values);
        finishObjectHeader(parcel, start);
    }

    public static void writeLongValue(Parcel parcel, int id, long value) {
        // The upper half of the header carries the fixed payload size (8 bytes).
        id = id | 524288;
        parcel.writeInt(id);
        parcel.writeLong(value);
    }

    /**
     * flags goes straight to writeToParcel. The block's length covers only what that call writes.
     */
    public static void writeParcelable(Parcel parcel, int id, Parcelable parcelable, int flags) {
        if (parcelable == null) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        parcelable.writeToParcel(parcel, flags);
        finishObjectHeader(parcel, start);
    }

    public static void writeString(Parcel parcel, int id, String value) {
        if (value == null) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        parcel.writeString(value);
        finishObjectHeader(parcel, start);
    }

    public static void writeStringList(Parcel parcel, int id, List<String> list) {
        if (list == null) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        parcel.writeStringList(list);
        finishObjectHeader(parcel, start);
    }

    /**
     * Inside the block comes the element count, then for each element either a single 0 for null
     * or the size-prefixed form from writeNestedParcelable. The same flags are used for every
     * element.
     */
    public static void writeParcelableArray(Parcel parcel, int id, Parcelable[] parcelables, int flags) {
        if (parcelables == null) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        int length = parcelables.length;
        parcel.writeInt(length);
        for (int i = 0; i < length; i++) {
            Parcelable parcelable = parcelables[i];
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                writeNestedParcelable(parcel, parcelable, flags);
            }
        }
        finishObjectHeader(parcel, start);
    }

    /**
     * Same layout as writeParcelableArray, but every element is written with flags 0.
     */
    public static void writeParcelableList(Parcel parcel, int id, List<? extends Parcelable> list) {
        if (list == null) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        int size = list.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            Parcelable parcelable = list.get(i);
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                writeNestedParcelable(parcel, parcelable, 0);
            }
        }
        finishObjectHeader(parcel, start);
    }

    // Writes a non-null marker, then back-patches it with the size of the written parcelable.
    public static void writeNestedParcelable(Parcel parcel, Parcelable parcelable, int flags) {
        // Example: with the marker at 200 and the data from 204 to 240, the int at 200 becomes 36
        // and the position returns to 240.
        int dataPosition = parcel.dataPosition();
        parcel.writeInt(1);
        int dataPosition2 = parcel.dataPosition();
        parcelable.writeToParcel(parcel, flags);
        int endPosition = parcel.dataPosition();
        parcel.setDataPosition(dataPosition);
        parcel.writeInt(endPosition - dataPosition2);
        // Restoring the end position makes the next write append after the payload rather than
        // overwrite it.
        parcel.setDataPosition(endPosition);
    }

    /**
     * Returns index + 1 when index is 0 to 5, and 1 for anything else. For example, 2 gives 3,
     * while 9 or -1 give 1.
     */
    public static int fromIndex(int index) {
        for (int value : new int[]{1, 2, 3, 4, 5, 6}) {
            if (value == 0) {
                throw null;
            } else if (value - 1 == index) {
                return value;
            }
        }
        return 1;
    }

    // Writes the header with a placeholder length and returns the position right after it.
    public static int beginObjectHeader(Parcel parcel, int id) {
        // OR-ing with -65536 sets the upper 16 bits to all ones, which marks that the length is
        // stored in the next int. Only the id's lower 16 bits survive.
        parcel.writeInt(id | -65536);
        // Placeholder length, overwritten by finishObjectHeader at the returned position minus 4.
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    // Fills in the length placeholder written by beginObjectHeader.
    public static void finishObjectHeader(Parcel parcel, int start) {
        // start - 4 is the placeholder slot. Example: header at 100, placeholder at 104, start 108
        // and payload ending at 140 write 32 at 104, then the position goes back to 140 so later
        // fields append.
        int dataPosition = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(dataPosition - start);
        parcel.setDataPosition(dataPosition);
    }
}
