/*
 * Supplies ACRA with a crash report sender and reports it as always enabled. Each create call
 * builds a new default OkHttp client and wraps it in a CrashReportSender, ignoring the context and
 * config it receives.
 */
package de.talsavel.android.logic

import android.content.Context

import app.analytics.CrashReportSender

import okhttp3.OkHttpClient

import org.acra.config.CoreConfiguration
import org.acra.sender.ReportSender
import org.acra.sender.ReportSenderFactory

class HockeyappCrashSenderFactory : ReportSenderFactory {

    override fun create(context: Context, config: CoreConfiguration): ReportSender {
        val httpClient = OkHttpClient.Builder().build()
        return CrashReportSender(httpClient)
    }

    override fun enabled(config: CoreConfiguration): Boolean {
        return true
    }
}
