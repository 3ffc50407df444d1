package app.connection.details

/**
 * Storniert die Benachrichtigungen aller Deeplinks, die noch nicht angeklickt wurden.
 */
class PendingDeepLinkCanceller(private val fragment: SummaryFragment) : Runnable {
    override fun run() {
        val service = fragment.serviceFragment
        // Clicked deep links keep their notification; only unclicked ones are cancelled, by their
        // id.
        service.deepLinkStates.values
            .filter { !it.clicked }
            .forEach { service.getNotificationManager().cancel(it.id) }
    }
}
