package app.primitives;

public abstract class Floats extends FloatsBase {
  /**
   * Returns a hash code for {@code value}; suitable for use in {@link Object#hashCode}
   * implementations.
   *
   * <p>The result is identical to that of {@link Float#hashCode()} for the boxed value.
   */
  public static int hashCodeOf(float value) {
    // Boxing delegates to Float.hashCode, so 0.0f and -0.0f hash differently.
    return Float.valueOf(value).hashCode();
  }
}
