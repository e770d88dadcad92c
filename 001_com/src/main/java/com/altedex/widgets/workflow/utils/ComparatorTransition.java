/*
 * Orders TransitionInfo objects by their pass value so that entries whose pass is the string true
 * sort ahead of those whose pass is false.
 */
package com.altedex.widgets.workflow.utils;

import com.altedex.widgets.workflow.model.TransitionInfo;

import java.util.Comparator;

/**
 * <code>Comparator</code>比较器<code>ComparatorTransition</code><br>
 * 对可选路由进行排序，使连线标签为同意的排在前面<br>
 */
public class ComparatorTransition implements Comparator {

    /**
     * Returns -1 only for true against false and 0 for true against true. Every other pair gives
     * 1, including false against false and a null pass.
     */
    public int compare(Object o1, Object o2) {
        TransitionInfo transition1 = (TransitionInfo) o1;
        TransitionInfo transition2 = (TransitionInfo) o2;
        if ("true".equals(transition1.getPass()) && "false".equals(transition2.getPass())) {

            return -1;
        } else if ("true".equals(transition1.getPass()) && "true".equals(transition2.getPass())) {
            return 0;
        }
        return 1;
    }
}
