/*
 * Null-safe size checks, plus removal and search over lists driven by a Condition predicate. A
 * null collection counts as empty with size zero; on a null list removeIf does nothing and indexOf
 * returns -1.
 */
package com.lb.library;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Null-safe collection helpers.
 */
public final class CollectionUtils {

    public interface Condition<T> {
        boolean accept(T item);
    }

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * Removes every item that the condition accepts.
     */
    public static <T> void removeIf(List<T> list, Condition<? super T> condition) {
        if (list == null) {
            return;
        }
        // Removing through the iterator keeps the walk valid, whereas list.remove inside a
        // for-each loop would make an ArrayList throw ConcurrentModificationException.
        for (Iterator<T> it = list.iterator(); it.hasNext(); ) {
            if (condition.accept(it.next())) {
                it.remove();
            }
        }
    }

    /**
     * The index of the first item that the condition accepts, or -1.
     */
    public static <T> int indexOf(List<T> list, Condition<? super T> condition) {
        if (list != null) {
            // Stops at the first match: for [3, 8, 8] and the condition x > 5 the result is 1.
            for (int i = 0; i < list.size(); i++) {
                if (condition.accept(list.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }
}
