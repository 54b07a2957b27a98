package com.valvodex.generic.model;

import java.util.ArrayList;

public class GenModelUtils {
    // The item at index, or null when index is out of range.
    public static <T> T safeArrayListGet(ArrayList<T> list, int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    // Sets the item at index, first padding the list with nulls up to it; a negative index is ignored.
    public static <T> void safeArrayListInsert(ArrayList<T> list, T item, int index) {
        if (index < 0)
            return;
        // Example: index 3 into an empty list gives [null, null, null, item].
        while (list.size() <= index)
            list.add(null);
        list.set(index, item);
    }
}
