package com.zalrebex.project.utils

import android.content.res.Resources
import android.text.format.DateUtils

import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import org.apache.commons.lang3.time.FastDateFormat

import java.lang.System.currentTimeMillis
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.math.abs

/**
 * Date helper that builds display strings from epoch milliseconds; its formatters are rebuilt by
 * resetFastDate, which runs once in init.
 */
object FastDataTimeUtils {
    private var TAG = FastDataTimeUtils::class.java.canonicalName?: "FastDataTimeUtils"

    // day week mouth and year formats
    private lateinit var fDay: FastDateFormat
    private lateinit var fWeek: FastDateFormat
    private lateinit var fMonth: FastDateFormat
    private lateinit var fYear: FastDateFormat

    /**
     * The pattern returned by getFormatByLang follows the language code: "en" or "default" gives
     * month first, "ru", "hy" or "uk" gives slashes, all others use dots.
     */
    private const val DATE_FORMAT_1 = "MM/dd/yyyy"
    private const val DATE_FORMAT_2 = "dd/MM/yyyy"
    private const val DATE_FORMAT_3 = "dd.MM.yyyy"
    private const val DATE_FORMAT_ONLY_YEAR = "dd/MM/yyyy"
    private const val DATE_FORMAT_MOUNTH_1 = "MMM dd"
    private const val DATE_FORMAT_MOUNTH_2 = "dd MMM"

    /**
     * Holds the app language code, not the Locale given to resetFastDate, so pattern choice and
     * formatter locale can differ.
     */
    private var language = "en"

    init {
        resetFastDate(Locale.getDefault())
    }

    private fun create(locale: Locale, formatStr: String): FastDateFormat {
        return FastDateFormat.getInstance(formatStr, locale)
    }

    fun getConversationTitleViewDateFormatByMount(): String {
        // English, Armenian and Tagalog put the month first ("MMM dd"); every other language puts
        // the day first.
        return if (language.startsWith("en") || language.startsWith("hy") || language.startsWith("tl")) {
            DATE_FORMAT_MOUNTH_1
        } else {
            DATE_FORMAT_MOUNTH_2
        }
    }

    /**
     * Always the slash pattern with day first, whatever the language.
     */
    fun getConversationTitleViewDateFormatByYear(): String {
        return DATE_FORMAT_ONLY_YEAR
    }

    /**
     * Picks the format by age: a year or more gives the year format, the same day-of-year gives
     * the time, recent days give the weekday, older dates give the day and month. Returns "" if
     * formatting throws.
     */
    fun getFastDate(milliseconds: Long): String {
        try {
            // get day of year for current date
            val currentCalendar = Calendar.getInstance()
            // DAY_OF_YEAR resets on 1 January, so daysDiff across the year boundary is large, not
            // -1, and such dates fall to the month format.
            val currentDray = currentCalendar.get(Calendar.DAY_OF_YEAR)

            // get time in milliseconds
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = milliseconds

            // get day of year
            val day = calendar.get(Calendar.DAY_OF_YEAR)
            // count difference between current day of year and passing day of year
            val daysDiff = day - currentDray

            // abs makes future times count the same as past ones; the 31536000000 threshold is 365
            // days, for example 365 * 86400000.
            val diff = abs(System.currentTimeMillis() - milliseconds)

            // is has to display by year format
            return if (diff >= 31536000000L) {
                // return formated year string
                fYear.format(Date(milliseconds))
            } else {
                // if date is today
                // is has to display only by day format
                if (daysDiff != 0) {
                    // check if date is yesterday
                    val isYesterday =
                        daysDiff == -1 && (currentTimeMillis() - milliseconds < (8 * DateUtils.HOUR_IN_MILLIS))
                    // A date on the previous calendar day that is less than 8 hours old shows as a
                    // time, like today; an older one from yesterday shows as a weekday.
                    if (!isYesterday) {
                        // if date is in near weekdays (day of year - current day < 7)
                        val isWeekDay = daysDiff in -6..-1
                        // return formated week and date string
                        if (isWeekDay) {
                            fWeek.format(Date(milliseconds))
                        } else {
                            // return formated mount and date string
                            fMonth.format(Date(milliseconds))
                        }
                    } else {
                        // return formated day and time string
                        fDay.format(Date(milliseconds))
                    }
                } else {
                    // return formated day and time string
                    fDay.format(Date(milliseconds))
                }
            }
        } catch (e: Exception) {
            // Any failure is logged and the caller gets an empty string.
            Log.e(TAG, e.message)
        }
        return ""
    }

    fun getFormatByLang(): String {
        return when {
            language.startsWith("en") || language.startsWith("default") -> {
                DATE_FORMAT_1
            }
            language.startsWith("ru") || language.startsWith("hy") || language.startsWith("uk") -> {
                DATE_FORMAT_2
            }
            else -> {
                DATE_FORMAT_3
            }
        }
    }

    /**
     * Must run before any format call; the lateinit formatters are filled here and init calls it
     * with the default locale. Call again after a language or 12/24-hour change.
     */
    fun resetFastDate(locale: Locale) {
        // get current applicaiton language code
        language = ZangiConfigurationService.getString(Constants.LANGUAGE_CODE, "") ?: ""
        // "default" means follow the system language rather than a chosen one.
        if (language == "default") {
            language = Resources.getSystem().configuration.locale.language
        }
        // The clock format is read only at this point, so a later system setting change needs
        // another reset.
        fDay = if (DateTimeUtils.is12hoursFormat()) {
            create(locale, "h:mm a")
        } else {
            create(locale, "HH:mm")
        }
        fWeek = create(locale, "EEE")
        fMonth = create(locale, "dd MMM")
        fYear = create(locale, "dd.MM.yy")
    }

    /**
     * Both branches use fDay, so the format argument has no effect on the output.
     */
    fun getFastDate(milliseconds: Long, format: String): String {
        try {
            // get time in milliseconds
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = milliseconds

            val tmpFormat = format == "h:mm a"
            return if (tmpFormat) {
                fDay.format(Date(milliseconds))
            } else {
                fDay.format(Date(milliseconds))
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }
        return ""
    }
}
