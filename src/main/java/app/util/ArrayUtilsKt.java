package app.util;

import kotlin.jvm.internal.Intrinsics;

public abstract class ArrayUtilsKt {
  public static final int[] EMPTY_INTS = new int[0];
  public static final long[] EMPTY_LONGS = new long[0];
  public static final Object[] EMPTY_OBJECTS = new Object[0];

  public static final boolean equalObjects(
          Object a1,
          Object a2) {
    return Intrinsics.areEqual(a1, a2);
  }

  /**
   * Binary search for a value in a sorted range of the array.
   *
   * @param array The array to be searched.
   * @param size  The number of elements to search, starting at index 0.
   * @param value The value to be searched for.
   * @return The index of the value if it is found, otherwise the inverted insertion point.
   */
  public static final int binarySearchInts(int[] array, int size, int value) {
    Intrinsics.checkNotNullParameter(array, "array");
    int lo = 0, hi = size - 1;
    while (lo <= hi) {
      // The unsigned shift halves lo + hi without a negative result when the sum overflows int.
      final int mid = (lo + hi) >>> 1;
      final int midVal = array[mid];
      if (midVal < value) {
        lo = mid + 1;
      } else if (midVal <= value) {
        return mid; // value found
      } else {
        hi = mid - 1;
      }
    }
    // ~lo is -(lo + 1) and always negative. For example, searching 5 in {1, 3, 7} ends with lo = 2
    // and returns -3.
    return ~lo; // value not present
  }

  public static final int binarySearchLongs(long[] array, int size, long value) {
    Intrinsics.checkNotNullParameter(array, "array");
    int lo = 0, hi = size - 1;
    while (lo <= hi) {
      final int mid = (lo + hi) >>> 1;
      final long midVal = array[mid];
      if (midVal < value) {
        lo = mid + 1;
      } else if (midVal <= value) {
        return mid; // value found
      } else {
        hi = mid - 1;
      }
    }
    return ~lo; // value not present
  }

  /**
   * Returns the smallest 2^i - 12 for i from 4 to 31 that holds need, else need itself. For
   * example, 20 gives 20 and 21 gives 52.
   */
  public static final int idealByteArraySize(int need) {
    int i = 4;
    while (i < 32) {
      int limit = (1 << i) - 12;
      if (need <= limit) {
        return limit;
      }
      ++i;
    }
    return need;
  }

  public static final int idealIntArraySize(int need) {
    // For example, need 6 becomes 24 bytes, rounded to 52, giving 13 ints.
    return idealByteArraySize(need * 4) / 4;
  }

  public static final int idealLongArraySize(int need) {
    return idealByteArraySize(need * 8) / 8;
  }
}
