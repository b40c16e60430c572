// Stand-in for an empty marker interface that ValueCollection extends.
package collections;

public interface ValueIterator {
}
