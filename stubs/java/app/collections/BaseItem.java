// Stand-in for an empty base class of Kotlin's collection helpers that BaseRecord extends.
package app.collections;

public abstract class BaseItem {
}
