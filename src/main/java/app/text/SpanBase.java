/*
 * Public abstract layer over SpanRoot that declares no members of its own.
 */
package app.text;

public abstract class SpanBase extends SpanRoot {
}
