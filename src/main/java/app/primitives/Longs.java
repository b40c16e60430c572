package app.primitives;

import com.google.common.base.Preconditions;

public abstract class Longs {
  /**
   * Compares the two specified {@code long} values. The sign of the value returned is the same as
   * that of {@code ((Long) a).compareTo(b)}.
   */
  public static int compare(long a, long b) {
    // Explicit comparisons avoid the overflow that a - b would hit for values far apart.
    return (a < b) ? -1 : ((a > b) ? 1 : 0);
  }

  /**
   * Returns a hash code for {@code value}; equal to the result of invoking {@code ((Long)
   * value).hashCode()}.
   */
  public static int hashCodeOf(long value) {
    // Folds the high half into the low half; 1L << 32 hashes to 1.
    return (int) (value ^ (value >>> 32));
  }

  /**
   * Returns the greatest value present in {@code array}.
   *
   * @param array a <i>nonempty</i> array of {@code long} values
   * @return the value present in {@code array} that is greater than or equal to every other value
   *     in the array
   */
  public static long max(long... array) {
    // An empty array fails here, before array[0] is read.
    Preconditions.checkArgument(array.length > 0);
    long max = array[0];
    for (int i = 1; i < array.length; i++) {
      if (array[i] > max) {
        max = array[i];
      }
    }
    return max;
  }
}
