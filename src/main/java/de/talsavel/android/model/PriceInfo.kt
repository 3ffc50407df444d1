/*
 * Price with a nullable amount, a local date and time, and a currency symbol.
 */
package de.talsavel.android.model

import org.threeten.bp.LocalDateTime

class PriceInfo(val price: Float?, val date: LocalDateTime, val currencySymbol: String)
