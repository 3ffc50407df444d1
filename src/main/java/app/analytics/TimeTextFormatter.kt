package app.analytics

import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * TimeTextFormatter transforms a LocalDateTime to a string using a Formatter.
 * Internally replaces regular spaces with non-breaking spaces and adds ZERO_WIDTH_SPACE between each
 * character
 *
 * @param timeFormat Formatter to use for formatting the string
 */
class TimeTextFormatter(private val timeFormat: DateTimeFormatter) {
    
    fun format(time: LocalDateTime): String {
        val s = timeFormat.format(time)
        
        val builder = StringBuilder()
        
        // index of the last character
        val lastIdx = s.length - 1
        
        // append each character and inject ZERO_WIDTH_SPACE and replace spaces
        for (i in 0 until s.length) {
            var c = s[i]
            // replace regular spaces with NON_BREAK_SPACE
            c = if (c == ' ') NON_BREAK_SPACE else c
            
            builder.append(c)
            
            // insert the shim after each character except the last one
            if (i != lastIdx) {
                builder.append(ZERO_WIDTH_SPACE)
            }
        }
        
        return builder.toString()
    }
    
    private companion object {
        private const val NON_BREAK_SPACE = '\u00A0'
        private const val ZERO_WIDTH_SPACE = '\uFEFF'
    }
}
