/*
 * Adapts java.util.regex results to Kotlin types. findAt searches from a given index, and
 * matchWhole requires the whole input to match. Both return a MatcherMatch built from the matcher
 * and the input, or null when nothing matches. toRange and toGroupRange turn start and end offsets
 * into an IntRange. Each public method just delegates to a private one.
 */
package app.text;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public abstract class MatcherKt {
    public static final kotlin.text.MatchResult findAt(Matcher matcher, int from, CharSequence input) {
        return findMatch(matcher, from, input);
    }

    public static final kotlin.text.MatchResult matchWhole(Matcher matcher, CharSequence input) {
        return matchEntire(matcher, input);
    }

    public static final IntRange toRange(MatchResult result) {
        return rangeOf(result);
    }

    public static final IntRange toGroupRange(MatchResult result, int group) {
        return groupRangeOf(result, group);
    }

    private static final kotlin.text.MatchResult findMatch(Matcher matcher, int from, CharSequence input) {
        return !matcher.find(from) ? null : new MatcherMatch(matcher, input);
    }

    private static final kotlin.text.MatchResult matchEntire(Matcher matcher, CharSequence input) {
        return !matcher.matches() ? null : new MatcherMatch(matcher, input);
    }

    private static final IntRange rangeOf(MatchResult result) {
        // until makes the end exclusive: start 2 and end 5 give 2..4, and an empty match at 3
        // gives an empty range.
        return RangesKt.until(result.start(), result.end());
    }

    private static final IntRange groupRangeOf(MatchResult result, int group) {
        return RangesKt.until(result.start(group), result.end(group));
    }
}
