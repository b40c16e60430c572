package app.collections;

import java.util.AbstractList;
import java.util.List;

/**
 * List base whose {@link #size()} and {@link #remove(int)} delegate to {@link #getSize()} and
 * {@link #getItem(int)}.
 * @see AbstractList
 * @param <T> the type of elements contained in the list
 */
public abstract class AbstractListBase<T> extends AbstractList<T> implements List<T>, kotlin.jvm.internal.markers.KMutableList
{
   protected AbstractListBase() {
   }

   /**
    * Returns the size of the list.
    */
   public abstract int getSize();
   /**
    * Called by {@link #remove(int)} with the given index; its result is returned from there.
    */
   public abstract T getItem(int index);
   /**
    * Final; implement getSize() instead.
    */
   @Override
   public final int size()  {
      return getSize();
   }

   /**
    * Final; implement getItem() instead.
    */
   @Override
   public final T remove(int index)
   {
      // Returns whatever getItem gives for the index. No element is taken out by this class.
      return getItem(index);
   }
}
