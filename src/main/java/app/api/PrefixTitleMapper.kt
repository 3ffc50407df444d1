package app.api

import de.talsavel.android.model.serverstatus.ServerStatusMessage
import io.reactivex.functions.Function

// Prefixes every title translation with the upper-cased tag, e.g. "[ALPHA] "
class PrefixTitleMapper(private val prefix: String) : Function<List<ServerStatusMessage>, List<ServerStatusMessage>> {

    /**
     * Only values change, so locale keys stay and a null title stays null; prefix "test" gives
     * "[TEST] text".
     */
    override fun apply(messages: List<ServerStatusMessage>) = messages.map { message ->
        message.copy(title = message.title?.mapValues { (_, description) -> "[${prefix.toUpperCase()}] $description" })
    }
}
