/*
 * Sealed base of A/B test participation outcomes, each identified by the test key.
 */
package de.talsavel.android.model.clientconfig

sealed class AbTestParticipation(
    val key: String
)
