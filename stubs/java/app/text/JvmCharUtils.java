// Stand-in for Kotlin's package-private CharsKt__CharJVMKt, the base of CharUtils: the digit value of a char.
package app.text;

abstract class JvmCharUtils {
    /** The value of c as a digit in radix, or -1 when it is none. */
    static int digitOf(char c, int radix) {
        return Character.digit((int) c, radix);
    }
}
