/*
 * Carries one LocalDate target, which is date only, with no time or zone.
 */
package de.talsavel.android.model.events

import org.threeten.bp.LocalDate

class RequestScrollToDateEvent(
  val date: LocalDate
)
