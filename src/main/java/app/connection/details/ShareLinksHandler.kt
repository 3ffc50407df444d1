package app.connection.details

import app.util.shareText
import de.raumobil.android.talsavel.R

/**
 * Teilt Links über die Teilen-Auswahl.
 */
interface ShareLinksHandler : ButtonTextProvider {

    /**
     * Setzt die zeilenweise verbundenen Links in die Textvorlage ein und teilt das Ergebnis
     * mit dem übergebenen Betreff, siehe [shareText].
     */
    fun shareLinks(fragment: SummaryFragment, bodyTemplate: String, longUrls: List<String>, subject: String) {
        val context = fragment.requireContext()
        // An empty list joins to an empty string, so the placeholder is filled with nothing.
        val urls = longUrls.joinToString(separator = "\n")
        val buttonText = context.getString(R.string.share)
        // The template needs one %s; e.g. "Links:\n%s" with two URLs gives "Links:\nurl1\nurl2".
        val text = String.format(bodyTemplate, urls)
        context.shareText(subject, text, buttonText)
    }
}
