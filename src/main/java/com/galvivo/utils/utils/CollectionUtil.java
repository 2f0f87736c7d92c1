/*
 * Null-tolerant collection helpers with a small callback interface for visiting items.
 */
package com.galvivo.utils.utils;

import java.util.Collection;

public class CollectionUtil {

    public interface Action<T> {
        void apply(T item);
    }

    public static boolean isEmpty(Collection<?> collection) {
        // Null and an empty collection both count as empty.
        return collection == null || collection.isEmpty();
    }

    /**
     * Calls the action on every item; a null collection is skipped.
     */
    public static <T> void forEach(Collection<T> collection, Action<? super T> action) {
        // With a null collection the action is never touched, so it may be null only then or when
        // the collection is empty.
        if (collection == null) {
            return;
        }
        for (T item : collection) {
            action.apply(item);
        }
    }
}
