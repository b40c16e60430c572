/*
 * Package-private abstract layer over TextRoot that adds no members.
 */
package app.text;

abstract class TextBase extends TextRoot {
}
