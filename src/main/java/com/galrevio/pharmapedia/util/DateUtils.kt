package com.galrevio.pharmapedia.util

import java.text.DateFormat
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date conversions for the podcast data: iTunes JSON dates, RSS (RFC 822) dates and short display dates.
 */
object DateUtils {

    fun jsonDateToShortDate(jsonDate: String?): String {
        // This form of parse returns null instead of throwing, so a missing or unreadable date
        // gives "-".
        val date = jsonDate?.let { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(it, ParsePosition(0)) }
            ?: return "-"
        return dateToShortDate(date)
    }

    /** An RSS date, or now when it is missing or unreadable. */
    fun xmlDateToDate(date: String?): Date {
        // Trimmed because leading spaces would make the parse fail.
        val text = date?.trim() ?: return Date()
        return SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US).parse(text, ParsePosition(0)) ?: Date()
    }

    fun dateToShortDate(date: Date): String =
        DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(date)
}
