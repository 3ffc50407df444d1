/*
 * Outcome for not taking part in a test; toString shows only the key.
 */
package de.talsavel.android.model.clientconfig

class NotParticipating(
    key: String
) : AbTestParticipation(key) {

    override fun toString() =
        "NotParticipating(key=$key)"
}
