/*
 * Outputs the current date string from DateTimeUtils.getCurrentDate as this tag's value.
 */
package com.altedex.ui.tags.login;

import com.altedex.ui.tags.CoreTagStartSupport;
import com.altedex.utils.DateTimeUtils;

/**
 * 获取当前日期
 */
public class DateStringTag extends CoreTagStartSupport {
    @Override
    protected String initValue() {
        return DateTimeUtils.getCurrentDate();
    }
}
