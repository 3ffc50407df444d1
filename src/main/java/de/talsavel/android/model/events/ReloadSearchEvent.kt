/*
 * Stateless class carrying no data; each instance is distinct by reference.
 */
package de.talsavel.android.model.events

class ReloadSearchEvent
