package app.text;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

import ranges.IndexRange;
import ranges.Ranges;

public abstract class MatcherKt {
    public static final RegexMatch findAt(Matcher matcher, int from, CharSequence input) {
        return findMatch(matcher, from, input);
    }

    public static final RegexMatch matchWhole(Matcher matcher, CharSequence input) {
        return matchEntire(matcher, input);
    }

    public static final IndexRange toRange(MatchResult result) {
        return rangeOf(result);
    }

    public static final IndexRange toGroupRange(MatchResult result, int group) {
        return groupRangeOf(result, group);
    }

    private static final RegexMatch findMatch(Matcher matcher, int from, CharSequence input) {
        // find(from) resets the matcher before searching and throws if from is negative or past
        // the input length; no match gives null.
        return !matcher.find(from) ? null : new MatcherMatch(matcher, input);
    }

    private static final RegexMatch matchEntire(Matcher matcher, CharSequence input) {
        // The whole region must match; a partial match gives null.
        return !matcher.matches() ? null : new MatcherMatch(matcher, input);
    }

    private static final IndexRange rangeOf(MatchResult result) {
        // end() is one past the last matched char.
        return Ranges.rangeUntil(result.start(), result.end());
    }

    private static final IndexRange groupRangeOf(MatchResult result, int group) {
        // A group that took no part in the match gives start and end of -1.
        return Ranges.rangeUntil(result.start(group), result.end(group));
    }
}
