/*
 * digitValue returns a char's base-10 digit from JvmCharUtils.digitOf and throws
 * IllegalArgumentException when that result is negative. charsEqual compares chars exactly, or
 * without regard to case when asked.
 */
package app.text;

abstract class CharUtils extends JvmCharUtils {
    public static int digitValue(char c) {
        int digit = JvmCharUtils.digitOf(c, 10);
        if (digit < 0) {
            throw new IllegalArgumentException("Char " + c + " is not a decimal digit");
        } else {
            return digit;
        }
    }

    public static final boolean charsEqual(char first, char second, boolean ignoreCase) {
        if (first == second) {
            return true;
        } else {
            if (ignoreCase) {
                char upperFirst = Character.toUpperCase(first);
                char upperSecond = Character.toUpperCase(second);
                // Comparing the lower-case forms of the upper-cased chars catches pairs whose
                // upper cases differ but whose lower cases agree.
                if (upperFirst == upperSecond || Character.toLowerCase(upperFirst) == Character.toLowerCase(upperSecond)) {
                    return true;
                }
            }
            return false;
        }
    }
}
