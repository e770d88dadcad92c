package com.altedex.widgets.workflow.utils;

import java.util.Comparator;
import java.util.Date;
import java.util.Map;

/**
 * Orders row maps by their "endTimeDup" date, earliest first.
 */
public class ComparatorDate implements Comparator {
    /*
     * 按结束时间升序排列记录
     * @see java.lang.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object o1, Object o2) {
        Map compareresult = (Map) o1;
        Map compareresult1 = (Map) o2;
        Date endTimeDup = (Date) compareresult.get("endTimeDup");
        Date endTimeDup1 = (Date) compareresult1.get("endTimeDup");
        // Equal dates return 0, and a missing endTimeDup value throws a
        // NullPointerException.
        if (endTimeDup.after(endTimeDup1)) {
            return 1;
        } else {
            return endTimeDup.before(endTimeDup1) ? -1 : 0;
        }
    }
}
