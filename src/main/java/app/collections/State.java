package app.collections;

/**
 * States of AbstractIterator. Failed marks a computeNext call that is still running or returned
 * without result.
 */
enum State {
   Ready,
   NotReady,
   Done,
   Failed;

   private static final H2.a_2 entries;

   public static H2.a_2 getEntries() {
      return entries;
   }

   static {
      entries = H2.b_2.a(values());
   }
}
