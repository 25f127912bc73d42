package unnamed;

/**
 * Array helpers for LongSparseArray.
 */
public final class ArrayUtils {
    public static final long[] EMPTY_LONGS = new long[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * The smallest length of at least need longs whose array takes a power of two bytes less 12.
     */
    public static int idealArraySize(int need) {
        for (int i = 4; i < 32; i++) {
            if (need * 8 <= (1 << i) - 12) {
                return ((1 << i) - 12) / 8;
            }
        }
        return need;
    }

    /**
     * Searches the first size entries, which must be sorted. Returns the index of value, or the
     * bitwise complement of where it would be inserted.
     */
    public static int binarySearch(long[] array, int size, long value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            if (array[mid] < value) {
                lo = mid + 1;
            } else if (array[mid] > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }
}
