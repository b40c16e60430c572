/*
 * Checks small primitive helpers against what the JDK gives for the same input, including the ends
 * of each range and the error cases.
 */
package app.primitives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PrimitivesTest {

    @Test
    public void helpersGiveTheValuesOfTheirJavaCounterparts() {
        assertEquals(255, Bytes.toUnsignedInt((byte) -1));
        assertEquals(0x7F, Bytes.toUnsignedInt((byte) 0x7F));

        // The first byte is the high byte: 0x12 and 0x80 give 0x1280.
        assertEquals(0x1280, Chars.fromBytes((byte) 0x12, (byte) 0x80));
        assertTrue(Chars.contains(new char[] {'a', 'z'}, 'z'));
        assertFalse(Chars.contains(new char[0], 'a'));
        // 65535 is the largest char; one past it and -1 both throw.
        assertEquals('\uFFFF', Chars.toCharChecked(65535));
        assertThrows(IllegalArgumentException.class, () -> Chars.toCharChecked(65536));
        assertThrows(IllegalArgumentException.class, () -> Chars.toCharChecked(-1));

        assertEquals(-1, Longs.compare(Long.MIN_VALUE, Long.MAX_VALUE));
        assertEquals(1, Longs.compare(5, -5));
        // 1L << 32 has all-zero low bits, so its hash comes from the high word alone, as
        // Long.hashCode folds the two halves with XOR.
        assertEquals(Long.valueOf(1L << 32).hashCode(), Longs.hashCodeOf(1L << 32));
        assertEquals(Long.valueOf(-7).hashCode(), Longs.hashCodeOf(-7));
        assertEquals(9, Longs.max(-3, 9, 4));
        assertThrows(IllegalArgumentException.class, () -> Longs.max());

        // -0f has its own bit pattern, so its hash differs from that of 0f.
        assertEquals(Float.valueOf(-0f).hashCode(), Floats.hashCodeOf(-0f));
    }
}
