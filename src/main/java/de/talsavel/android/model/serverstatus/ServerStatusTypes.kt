/*
 * Defines the type strings that ServerStatusMessage.type is compared against, for example in
 * isError.
 */
package de.talsavel.android.model.serverstatus

object ServerStatusTypes {
    const val TYPE_MESSAGE = "message"
    const val TYPE_WARNING = "warning"
    const val TYPE_ERROR = "error"
}
