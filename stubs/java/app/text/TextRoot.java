// Stand-in for an empty base class of Kotlin's string helpers that TextBase extends.
package app.text;

abstract class TextRoot {
}
