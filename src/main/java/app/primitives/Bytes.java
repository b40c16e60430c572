package app.primitives;

public abstract class Bytes {
  /**
   * Returns the given byte {@code b} as an unsigned value in the range 0 to 255.
   */
  public static int toUnsignedInt(byte b) {
    // Without the mask, sign extension would turn (byte) -1 into -1 instead of 255.
    return b & 0xFF;
  }
}
