package app.primitives;

import com.google.common.base.Preconditions;

/** Static utility methods pertaining to {@code char} primitives. */
public abstract class Chars {
  /** Returns true if {@code target} is present as an element anywhere in {@code array}. */
  public static boolean contains(char[] array, char target) {
    for (char value : array) {
      if (value == target) {
        return true;
      }
    }
    return false;
  }

  /** Returns the {@code char} value built from {@code high} as the upper byte and {@code low} as the lower byte. */
  public static char fromBytes(byte high, byte low) {
    // Masking low stops sign extension: high 0x12 and low (byte) 0x80 give 0x1280, not 0xFF80.
    return (char) (((high) << 8) | (low & 0xFF));
  }
  /** Returns the {@code char} value equal to {@code value}, checking that it is in range. */
  public static char toCharChecked(long value) {
    char result = (char) value;
    // The cast keeps only the low 16 bits, so 65536 becomes 0 and fails this comparison.
    Preconditions.checkArgument(result == value, "Out of range: %s", value);
    return result;
  }
}
