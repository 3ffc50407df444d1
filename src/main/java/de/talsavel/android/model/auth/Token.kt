package de.talsavel.android.model.auth

import java.io.Serializable

/** Token of the form "provider value", see [parseToken]. */
data class Token(
    val provider: String,
    val value: String
) : Serializable
