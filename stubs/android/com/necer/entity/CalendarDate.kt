/*
 * Stand-in for NCalendar's CalendarDate and its lunar part, computed with the served
 * cn.6tail:lunar library.
 */
package com.necer.entity

import org.joda.time.LocalDate

class Lunar(val chineseEra: String, val animals: String, val lunarMonthStr: String, val lunarDayStr: String)

class CalendarDate(val localDate: LocalDate, val lunar: Lunar)
