/*
 * Carries one ServerStatusMessage as the payload of an error event.
 */
package de.talsavel.android.model.serverstatus

class ServerErrorMessageEvent(val message: ServerStatusMessage)
