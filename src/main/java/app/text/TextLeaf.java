/*
 * Abstract subclass of TextLevel that declares no members of its own.
 */
package app.text;

abstract class TextLeaf extends TextLevel {
}
