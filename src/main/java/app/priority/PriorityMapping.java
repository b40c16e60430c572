package app.priority;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Iterator;

import s.d_2;

public abstract class PriorityMapping {
    /**
     * Two-way map; each value must be unique or the reverse lookup keeps only one priority.
     */
    private static HashMap valueByPriority = new HashMap();
    private static SparseArray priorityByValue = new SparseArray();

    static {
        valueByPriority.put(s.d_2.DEFAULT, 0);
        valueByPriority.put(s.d_2.VERY_LOW, 1);
        valueByPriority.put(s.d_2.HIGHEST, 2);
        Iterator iterator = valueByPriority.keySet().iterator();

        // HashMap order is arbitrary; SparseArray.append falls back to a sorted insert when keys
        // arrive out of order.
        while(iterator.hasNext()) {
            d_2 priority = (d_2)iterator.next();
            priorityByValue.append((Integer)valueByPriority.get(priority), priority);
        }

    }

    public static int getValue(d_2 priority) {
        Integer value = (Integer)valueByPriority.get(priority);
        if(value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        } else {
            return value.intValue();
        }
    }

    public static d_2 getPriority(int value) {
        d_2 priority = (d_2)priorityByValue.get(value);
        if(priority == null) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        } else {
            return priority;
        }
    }
}
