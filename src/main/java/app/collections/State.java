/*
 * The states used by AbstractIterator, with a Kotlin entries list built once from values().
 */
package app.collections;

enum State {
   Ready,
   NotReady,
   Done,
   Failed;

   private static final kotlin.enums.EnumEntries entries;

   public static kotlin.enums.EnumEntries getEntries() {
      return entries;
   }

   static {
      entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
   }
}
