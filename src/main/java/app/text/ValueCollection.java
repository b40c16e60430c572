/*
 * Joins the Collection and ValueIterator contracts into one interface and declares nothing
 * further.
 */
package app.text;

import java.util.Collection;

import collections.ValueIterator;

public interface ValueCollection extends Collection, ValueIterator {

}
