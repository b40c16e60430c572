/*
 * Sits between TextBase and TextLeaf in the hierarchy and adds nothing.
 */
package app.text;

abstract class TextLevel extends TextBase {
}
