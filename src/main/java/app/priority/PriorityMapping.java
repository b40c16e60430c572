/*
 * Translates between datatransport Priority values and small integers in both directions. The
 * static block fills the forward map, then builds the reverse array from it, so both hold the same
 * three pairs. Lookups of unmapped values throw instead of returning null.
 */
package app.priority;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Iterator;

import com.google.android.datatransport.Priority;

public abstract class PriorityMapping {
    private static HashMap valueByPriority = new HashMap();
    private static SparseArray priorityByValue = new SparseArray();

    static {
        // The numbers do not follow urgency: DEFAULT is 0, VERY_LOW 1 and HIGHEST 2.
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);
        Iterator iterator = valueByPriority.keySet().iterator();

        while(iterator.hasNext()) {
            Priority priority = (Priority)iterator.next();
            priorityByValue.append((Integer)valueByPriority.get(priority), priority);
        }

    }

    /**
     * HIGHEST gives 2. Any priority not in the map, null included, throws IllegalStateException.
     */
    public static int getValue(Priority priority) {
        Integer value = (Integer)valueByPriority.get(priority);
        if(value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        } else {
            return value.intValue();
        }
    }

    /**
     * 2 gives HIGHEST, while 3 throws IllegalArgumentException.
     */
    public static Priority getPriority(int value) {
        Priority priority = (Priority)priorityByValue.get(value);
        if(priority == null) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        } else {
            return priority;
        }
    }
}
