// Stand-in for an empty base class of Kotlin's string helpers that SpanBase extends.
package app.text;

public abstract class SpanRoot {
}
