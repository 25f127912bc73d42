/*
 * Maps long keys to objects using two parallel arrays kept sorted by key, with binary search for
 * lookups. A delete only marks its slot with the DELETED sentinel and sets mGarbage. compact
 * squeezes marked slots out later, before any size or index-based access, or when an insert needs
 * room. insert reuses a marked slot at its insertion point without shifting, and append skips the
 * search when the key is larger than every stored key.
 */
package unnamed;

public class LongSparseArray<E> implements Cloneable {
    /**
     * A sentinel compared by identity, so a stored null value stays distinct from a deleted slot.
     */
    private static final Object DELETED = new Object();
    private boolean mGarbage = false;

    /**
     * mKeys[0..mSize) holds strictly ascending keys, including those of deleted slots until
     * compact runs; entries past mSize are unused.
     */
    private long[] mKeys;
    private Object[] mValues;
    private int mSize;

    public LongSparseArray() {
        this(10);
    }

    public LongSparseArray(int initialCapacity) {
        // A capacity of 0 uses the shared empty arrays, and the first insert grows them.
        if (initialCapacity == 0) {
            mKeys = ArrayUtils.EMPTY_LONGS;
            mValues = ArrayUtils.EMPTY_OBJECTS;
        } else {
            initialCapacity = ArrayUtils.idealArraySize(initialCapacity);
            mKeys = new long[initialCapacity];
            mValues = new Object[initialCapacity];
        }
        mSize = 0;
    }

    @Override
    public LongSparseArray<E> clone() {
        LongSparseArray<E> clone = null;
        try {
            clone = (LongSparseArray<E>) super.clone();
            // The arrays are copied so the clone has its own storage; the value objects themselves
            // are shared.
            clone.mKeys = mKeys.clone();
            clone.mValues = mValues.clone();
        } catch (CloneNotSupportedException cnse) {

            throw new AssertionError(cnse);
        }
        return clone;
    }

    public E get(long key) {
        return get(key, null);
    }

    public E get(long key, E valueIfKeyNotFound) {
        // A negative search result means the key is absent; a slot marked DELETED is also treated
        // as absent.
        int i = ArrayUtils.binarySearch(mKeys, mSize, key);
        if (i < 0 || mValues[i] == DELETED) {
            return valueIfKeyNotFound;
        } else {
            return (E) mValues[i];
        }
    }

    public void delete(long key) {
        int i = ArrayUtils.binarySearch(mKeys, mSize, key);
        if (i >= 0) {
            if (mValues[i] != DELETED) {
                mValues[i] = DELETED;
                mGarbage = true;
            }
        }
    }

    @Deprecated
    public void remove(long key) {
        delete(key);
    }

    public void removeAt(final int index) {
        if (mValues[index] != DELETED) {
            mValues[index] = DELETED;
            mGarbage = true;
        }
    }

    private void compact() {
        // Moves live entries down over deleted ones and nulls the vacated value slots. For
        // example, keys [1,3,5,7] with 3 deleted become [1,5,7] and mSize goes to 3.
        int n = mSize;
        long[] nk = mKeys;
        final Object[] nv = mValues;
        int c = 0;
        for (int i = 0; i < n; i++) {
            Object val = nv[i];
            if (val != DELETED) {
                if (i != c) {
                    nk[c] = nk[i];
                    nv[c] = val;
                    nv[i] = null;
                }
                c++;
            }
        }
        mGarbage = false;
        mSize = c;
    }

    public void insert(long key, E value) {
        int i = ArrayUtils.binarySearch(mKeys, mSize, key);
        if (i >= 0) {
            mValues[i] = value;
        } else {
            i = ~i;
            // Reuses a deleted slot at the insertion point and keeps the order. For example, keys
            // [2,4,6] with 4 deleted: inserting 3 gives insertion point 1, which is that slot, so
            // 3 is written there.
            if (i < mSize && mValues[i] == DELETED) {
                mKeys[i] = key;
                mValues[i] = value;
                return;
            }
            // Compacts only when the arrays are full, then searches again, because compaction
            // moves entries.
            if (mGarbage && mSize >= mKeys.length) {
                compact();
                i = ~ArrayUtils.binarySearch(mKeys, mSize, key);
            }
            if (mSize >= mKeys.length) {
                int n = ArrayUtils.idealArraySize(mSize + 1);
                long[] nk = new long[n];
                Object[] nv = new Object[n];
                System.arraycopy(mKeys, 0, nk, 0, mKeys.length);
                System.arraycopy(mValues, 0, nv, 0, mValues.length);
                mKeys = nk;
                mValues = nv;
            }
            // Shifts the tail right by one to open index i.
            if (mSize - i != 0) {
                System.arraycopy(mKeys, i, mKeys, i + 1, mSize - i);
                System.arraycopy(mValues, i, mValues, i + 1, mSize - i);
            }
            mKeys[i] = key;
            mValues[i] = value;
            mSize++;
        }
    }

    /**
     * Adds a key/value pair, optimized for keys larger than all existing keys.
     */
    public void append(long key, E value) {
        // Falls back to insert when the key is not larger than the last stored key.
        if (mSize != 0 && key <= mKeys[mSize - 1]) {
            insert(key, value);
            return;
        }
        if (mGarbage && mSize >= mKeys.length) {
            compact();
        }
        int pos = mSize;
        if (pos >= mKeys.length) {
            int n = ArrayUtils.idealArraySize(pos + 1);
            long[] nk = new long[n];
            Object[] nv = new Object[n];
            System.arraycopy(mKeys, 0, nk, 0, mKeys.length);
            System.arraycopy(mValues, 0, nv, 0, mValues.length);
            mKeys = nk;
            mValues = nv;
        }
        mKeys[pos] = key;
        mValues[pos] = value;
        mSize = pos + 1;
    }

    public int size() {
        // Compacts first so the count leaves out deleted slots, and so index-based accessors see
        // positions without gaps.
        if (mGarbage) {
            compact();
        }

        return mSize;
    }

    public long keyAt(int index) {
        if (mGarbage) {
            compact();
        }

        return mKeys[index];
    }

    public E valueAt(int index) {
        if (mGarbage) {
            compact();
        }

        return (E) mValues[index];
    }

    /**
     * Drops value references and resets the size, but keeps the capacity; stale keys stay past
     * mSize.
     */
    public void clear() {
        int n = mSize;
        Object[] values = mValues;

        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        mSize = 0;
        mGarbage = false;
    }

    @Override
    public String toString() {
        if (size() <= 0) {
            return "{}";
        }

        StringBuilder buffer = new StringBuilder(mSize * 28);
        buffer.append('{');
        for (int i=0; i<mSize; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            long key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            E value = valueAt(i);
            // A map that contains itself prints a placeholder instead of recursing without end.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }

        buffer.append('}');
        return buffer.toString();
    }
}
