/*
 * Removes duplicates from a List in place, comparing elements by equals and hashCode; the list
 * passed in must support clear and addAll.
 */
package com.altedex.widgets.workflow.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CollectionUtils {
    /**
     * 功能描述：除去重复的List集合值<br>
     * 使用说明:无序且无法保存总顺序 <br>
     * @param list 输入的list集合
     */
    public static void removeDuplicate(List list) {
        // The HashSet keeps one of each equal element; clear and addAll then refill the same list
        // instance, so every holder of it sees the change.
        Set set = new HashSet(list);
        list.clear();
        list.addAll(set);
    }

    /**
     * 功能描述：除去重复的List集合值<br>
     * 使用说明：有序 <br>
     * @param list 输入的List集合
     */
    public static void removeDuplicateWithOrder(List list) {
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Iterator it = list.iterator(); it.hasNext();) {
            Object element = it.next();
            // set.add returns false for an element already seen, so only first occurrences are
            // kept, in order: [b, a, b, c] becomes [b, a, c].
            if (set.add(element)) newList.add(element);
        }
        list.clear();
        list.addAll(newList);
    }

}
