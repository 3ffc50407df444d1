/*
 * Carries a list of ServerStatusMessage values as one event payload.
 */
package de.talsavel.android.model.serverstatus

class ServerStatusMessagesEvent(val messages: List<ServerStatusMessage>)
