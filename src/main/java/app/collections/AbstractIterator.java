/*
 * A single-pass iterator in which subclasses produce items lazily from computeNext, by calling
 * setNext for an item or done at the end. hasNext drives the state machine and computes at most
 * one item ahead. next then returns that item and resets the state to NotReady, so the next
 * hasNext call computes again.
 */
package app.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class AbstractIterator<T> implements Iterator<T>, kotlin.jvm.internal.markers.KMappedMarker {
   private State state;
   private T value;

   public AbstractIterator() {
      this.state = State.NotReady;
   }

   protected abstract void computeNext();

   private final boolean tryComputeNext() {
      // State is set to Failed first. If computeNext calls neither setNext nor done, it stays
      // Failed, and the next hasNext call throws.
      this.state = State.Failed;
      this.computeNext();
      return this.state == State.Ready;
   }

   protected final void setNext(T value) {
      this.value = value;
      this.state = State.Ready;
   }

   protected final void done() {
      this.state = State.Done;
   }

   @Override
   public boolean hasNext() {
      State current = this.state;
      if (current == State.Failed) {
         throw new IllegalArgumentException("Failed requirement.");
      }
      switch (current) {
         case Done:
            return false;
         case Ready:
            return true;
         default:
            return this.tryComputeNext();
      }
   }

   @Override
   public T next() {
      if (!this.hasNext()) {
         throw new NoSuchElementException();
      } else {
         // Resetting to NotReady makes the following hasNext call computeNext for a new item
         // instead of returning this one again.
         this.state = State.NotReady;
         return this.value;
      }
   }

   public void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }
}
