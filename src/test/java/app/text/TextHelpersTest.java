/*
 * Checks char helpers against Unicode rules, and the Matcher helpers that turn java.util.regex
 * results into Kotlin MatchResult and IntRange values. Ranges are inclusive, so a match at 5..7
 * spans three chars, and a group that did not take part gives an empty range.
 */
package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.ranges.IntRange;
import kotlin.text.MatchResult;

import org.junit.Test;

public class TextHelpersTest {

    @Test
    public void charHelpersReadDigitsAndCompareIgnoringCase() {
        assertEquals(7, CharUtils.digitValue('7'));
        assertEquals(3, CharUtils.digitValue('\u0663')); // ARABIC-INDIC DIGIT THREE
        // 'a' is not a decimal digit, so it throws.
        assertThrows(IllegalArgumentException.class, () -> CharUtils.digitValue('a'));
        assertTrue(CharUtils.charsEqual('a', 'A', true));
        assertFalse(CharUtils.charsEqual('a', 'A', false));
        assertTrue(CharUtils.charsEqual('\u03C3', '\u03C2', true)); // sigma and final sigma share upper case
    }

    @Test
    public void matcherHelpersFindMatchesAndTheirRanges() {
        String input = "dice 6-5, then 3-3";
        Pattern dice = Pattern.compile("(\\d)-(\\d)");

        MatchResult first = MatcherKt.findAt(dice.matcher(input), 0, input);
        assertEquals("6-5", first.getValue());
        // "dice " is five chars, so "6-5" starts at 5 and ends inclusively at 7.
        assertEquals(new IntRange(5, 7), first.getRange());
        assertEquals(Arrays.asList("6-5", "6", "5"), first.getGroupValues());
        // next() goes on searching after the previous match.
        MatchResult second = first.next();
        assertEquals("3-3", second.getValue());
        assertEquals(new IntRange(15, 15), second.getGroups().get(1).getRange());
        assertNull(second.next());
        // From 16 only "-3" is left, which holds no match.
        assertNull(MatcherKt.findAt(dice.matcher(input), 16, input));

        // matchWhole needs the whole input to match, and the sentence does not.
        assertNull(MatcherKt.matchWhole(dice.matcher(input), input));
        assertEquals("4-2", MatcherKt.matchWhole(dice.matcher("4-2"), "4-2").getValue());

        Matcher matcher = Pattern.compile("(a)|(b)").matcher("xb");
        assertTrue(matcher.find());
        // "b" sits at 1; the exclusive end 2 becomes the inclusive end 1.
        assertEquals(new IntRange(1, 1), MatcherKt.toRange(matcher));
        assertEquals(new IntRange(1, 1), MatcherKt.toGroupRange(matcher, 2));
        // Group 1 did not take part: start -1, and end -1 minus 1 gives -2, an empty range.
        assertEquals(new IntRange(-1, -2), MatcherKt.toGroupRange(matcher, 1));
    }
}
