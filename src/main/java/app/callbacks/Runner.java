/*
 * Declares a runner that takes a Task, whose execute returns an Object.
 */
package app.callbacks;

public interface Runner
{
   public interface Task {
      Object execute();
   }

   Object run(Task function);
}
