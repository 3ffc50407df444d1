/*
 * Outcome for taking part in a test, with a group number and a winner flag.
 */
package de.talsavel.android.model.clientconfig

class Participating(
    key: String,
    val group: Int,
    val isWinner: Boolean
) : AbTestParticipation(key) {

    init {
        // A group of 0 or less throws IllegalArgumentException.
        require(group > 0)
    }

    override fun toString() =
        "Participating(key=$key, group=$group, isWinner=$isWinner)"
}
