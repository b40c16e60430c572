// Stand-in for Kotlin's internal MatcherMatchResult: a regex match, read from the matcher that found it, as
// kotlin.text.MatchResult.
package app.text;

import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.MatchGroup;
import kotlin.text.MatchGroupCollection;
import kotlin.text.MatchResult;

final class MatcherMatch implements MatchResult {
    private final Matcher matcher;
    private final CharSequence input;

    MatcherMatch(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }

    @Override
    public IntRange getRange() {
        return RangesKt.until(matcher.start(), matcher.end());
    }

    @Override
    public String getValue() {
        return matcher.group();
    }

    /** Group 0 is the whole match; a group that took no part is null. */
    @Override
    public MatchGroupCollection getGroups() {
        return new Groups();
    }

    /** As getGroups, with "" for a group that took no part. */
    @Override
    public List<String> getGroupValues() {
        return new AbstractList<String>() {
            @Override
            public String get(int index) {
                String value = matcher.group(index);
                return value == null ? "" : value;
            }

            @Override
            public int size() {
                return matcher.groupCount() + 1;
            }
        };
    }

    @Override
    public MatchResult.Destructured getDestructured() {
        return new MatchResult.Destructured(this);
    }

    /** The next match after this one (one char on after an empty match), or null. */
    @Override
    public MatchResult next() {
        int nextIndex = matcher.end() + (matcher.end() == matcher.start() ? 1 : 0);
        if (nextIndex > input.length()) {
            return null;
        }
        Matcher nextMatcher = matcher.pattern().matcher(input);
        return nextMatcher.find(nextIndex) ? new MatcherMatch(nextMatcher, input) : null;
    }

    private final class Groups extends AbstractCollection<MatchGroup> implements MatchGroupCollection {
        @Override
        public MatchGroup get(int index) {
            return matcher.start(index) == -1 ? null
                    : new MatchGroup(matcher.group(index), RangesKt.until(matcher.start(index), matcher.end(index)));
        }

        @Override
        public int size() {
            return matcher.groupCount() + 1;
        }

        @Override
        public Iterator<MatchGroup> iterator() {
            return new Iterator<MatchGroup>() {
                private int index;

                @Override
                public boolean hasNext() {
                    return index < size();
                }

                @Override
                public MatchGroup next() {
                    return get(index++);
                }
            };
        }
    }
}
