// Stand-in for Guava's package-private FloatsMethodsForWeb, an empty base class of Floats.
package app.primitives;

abstract class FloatsBase {
}
