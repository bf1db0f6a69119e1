/*
 * Stand-in for NCalendar's CalendarUtil: the lunar date of a day, from the served cn.6tail:lunar.
 */
package com.necer.utils

import com.necer.entity.CalendarDate
import com.necer.entity.Lunar
import com.nlf.calendar.Solar
import org.joda.time.LocalDate

object CalendarUtil {
    @JvmStatic
    fun getCalendarDate(localDate: LocalDate): CalendarDate {
        val lunar = Solar.fromYmd(localDate.year, localDate.monthOfYear, localDate.dayOfMonth).lunar
        return CalendarDate(
            localDate,
            Lunar(lunar.yearInGanZhi, lunar.yearShengXiao, lunar.monthInChinese + "月", lunar.dayInChinese)
        )
    }
}
