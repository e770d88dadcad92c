package com.altedex.widgets.sys.calendar.core;

import java.util.Date;
import java.util.List;

/**
 * 日历接口，提供日历的基本操作
 */
public interface ToftCalendar {
    //日历的基本属性
    /**
     * 方法getId
     *返回日历的ID
     * @return 返回日历的ID
     */
    public String getId();

    /**
     * 方法getCode
     *返回日历的编码
     * @return 返回日历的编码
     */
    public String getCode();

    /**
     * 方法getName
     *返回日历的名称
     * @return 返回日历的名称
     */
    public String getName();

    //日历的基本配置属性
    /**
     * 方法getStartDate
     *返回日历的启用日期
     * @return 
     */
    public java.util.Date getStartDate();

    /**
     * 方法getEndDate
     *返回日历的失效日期，日历的开闭日期区间
     * @return 
     */
    public java.util.Date getEndDate();

    //日历基本安排

    /**
     * 方法isWorkingDay
     *判断某一个日期是否是工作日
     * @param time
     * @return 
     */
    public abstract boolean isWorkingDay(Date time);

    /**
     * 方法isInWorkingTime
     *判断某一个具体的时间是否处于工作时间
     * @param time
     * @return 
     */
    public abstract boolean isInWorkingTime(Date time);

    /**
     * 方法getWorkingDayCount
     *获取两个限定时间间的工作日的个数
     * @param startTime
     * @param endTime
     * @return 
     */
    public abstract int getWorkingDayCount(Date startTime, Date endTime);

    /**
     * 方法getWorkingMinutes
     *获取某一日的工作时间的分钟数
     * @param time
     * @return 
     */
    public abstract int getWorkingMinutes(Date time);

    /**
     * 方法getWorkingMinutes
     *获取两个限定时间间的工作日分钟数
     * @param startTime
     * @param endTime
     * @return 
     */
    public abstract int getWorkingMinutes(Date startTime, Date endTime);

    /**
     * 方法getSpecificWorkingMinutes
     *获取两个限定时间间的工作时间分钟数
     * @param startTime
     * @param endTime
     * @return 
     */
    public abstract int getSpecificWorkingMinutes(Date startTime, Date endTime);

    /**
     * 方法getFirstWorkingDay
     *获取从index计算，下一个开始工作时间的日期
     * @param index
     * @param endTime
     * @return 
     */
    public abstract Date getFirstWorkingDay(Date index, Date endTime);

    /**
     * 方法getNextNWorkingDay
     * 获取从基准时间往时间的正向或者逆向方向，回溯或者延后N个工作日的日期值
     * @param startTime
     * @param endTime
     * @param number
     * @return 
     */
    public abstract Date getNextNWorkingDay(Date startTime, Date endTime,
            int number);

    /**
     * 方法decoratDate
     *装饰某一日期
     * @param time
     * @return 
     */
    public abstract ToftDate decoratDate(Date time);

    /**
     * 方法decorateDate
     * 把一时间段的时间，装饰成装饰日期后的List
     * @param startTime
     * @param endTime
     * @return 
     */
    public abstract List decorateDate(Date startTime, Date endTime);
}
