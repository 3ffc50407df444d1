/*
 * ACRA report sender that drops reports from a few known device models, formats the remaining
 * report fields into one plain-text block, and posts it as a form to the URL in
 * R.string.url_crash_reports through the injected OkHttpClient. The form also carries the
 * installation ID, user email and user comment. The upload runs synchronously on the calling
 * thread. Failures while building the request drop the report silently, while network errors and
 * non-2xx responses reach ACRA as ReportSenderException.
 */
package app.analytics

import android.content.Context
import android.os.Build
import de.raumobil.android.talsavel.R
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.acra.ReportField.*
import org.acra.data.CrashReportData
import org.acra.sender.ReportSender
import org.acra.sender.ReportSenderException
import java.util.Date
import java.util.Locale

class CrashReportSender(
    private val httpClient: OkHttpClient
) : ReportSender {

    override fun send(context: Context, report: CrashReportData) {
        val phoneModel = report.getString(PHONE_MODEL)
        val androidVersion = report.getString(ANDROID_VERSION)

        // A report is ignored if its model is in ignoredModels, or if it comes from SM-G900R7 on
        // Android 4.4.2 with a stack trace starting with the Icon NoClassDefFoundError; the `==
        // true` treats a missing stack trace as no match.
        val ignored = ignoredModels.contains(phoneModel) ||
                (phoneModel == "SM-G900R7" && androidVersion == "4.4.2" &&
                        report.getString(STACK_TRACE)?.startsWith("java.lang.NoClassDefFoundError: android/graphics/drawable/Icon") == true
                        )

        if (ignored) {
            return
        }

        val parameters = StringBuilder()
        val packageName = report.getString(PACKAGE_NAME)
        parameters.append("Package").append(": ").append(packageName).append('\n')

        val appVersionCode = report.getString(APP_VERSION_CODE)
        parameters.append("Version Code").append(": ").append(appVersionCode).append('\n')

        val appVersionName = report.getString(APP_VERSION_NAME)
        parameters.append("Version Name").append(": ").append(appVersionName).append('\n')

        parameters.append("Android").append(": ").append(androidVersion).append('\n')

        // Manufacturer, language and date come from the sending device at send time, not from the
        // report.
        val manufacturer = Build.MANUFACTURER
        parameters.append("Manufacturer").append(": ").append(manufacturer).append('\n')

        val model = report.getString(PHONE_MODEL)
        parameters.append("Model").append(": ").append(model).append('\n')

        parameters.append("Custom: ").append("\n")
        // No newline follows the custom data, so the Language line starts directly after it unless
        // that data ends in one.
        parameters.append(report.getString(CUSTOM_DATA))

        val language = Locale.getDefault().language
        parameters.append("Language").append(": ").append(language).append('\n')

        val date = Date().toString()
        parameters.append("Date").append(": ").append(date).append('\n')

        val stackTraceHash = report.getString(STACK_TRACE_HASH)
        parameters.append("Stack Trace Hash").append(": ").append(stackTraceHash).append('\n')

        parameters.append("\n").append(report.getString(STACK_TRACE))
        val raw = parameters.toString()

        val call = try {
            val requestBody = FormBody.Builder()
            requestBody.add("raw", raw)

            // Absent values are sent as empty strings rather than left out of the form.
            val userId = report.getString(INSTALLATION_ID) ?: ""
            requestBody.add("userID", userId)

            val contact = report.getString(USER_EMAIL) ?: ""
            requestBody.add("contact", contact)

            val description = report.getString(USER_COMMENT) ?: ""
            requestBody.add("description", description)

            val requestUrl = context.getString(R.string.url_crash_reports)
            val requestBuilder = Request.Builder().url(requestUrl).method("POST", requestBody.build())

            httpClient.newCall(requestBuilder.build())
        } catch (e: Exception) {
            // Any failure while building the call, such as an invalid URL, returns without sending
            // and without telling ACRA.
            return
        }

        val successful = try {
            // Blocking call on the calling thread; a failed or rejected upload is reported to ACRA.
            call.execute().use { response -> response.isSuccessful }
        } catch (e: Exception) {
            throw ReportSenderException("Crash report upload failed", e)
        }
        if (!successful) {
            throw ReportSenderException("Crash report upload was rejected")
        }
    }

    companion object {
        private val ignoredModels = setOf("Calypso AppCrawler", "Full Android on Emulator")
    }
}
