/*
 * Handles a broadcast carrying a deep link and a connection: it opens the link with a view intent,
 * then posts a SummaryDeepLinkEvent with both values on the app's event bus.
 */
package de.talsavel.android.details.deeplinks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.core.AppComponent
import de.talsavel.android.MyApplication
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.events.SummaryDeepLinkEvent

class DeepLinkNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val deepLinkText = intent.getStringExtra("deepLink")!!
        val connection = intent.getSerializableExtra("connection") as ConnectionResult

        val deepLink = Uri.parse(deepLinkText)
        val startDeepLinkIntent = Intent(Intent.ACTION_VIEW, deepLink)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(startDeepLinkIntent)

        val component = MyApplication.component as AppComponent
        component.eventBusProvider.get().post(SummaryDeepLinkEvent(deepLinkText, connection))
    }

}
