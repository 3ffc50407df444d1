/*
 * Pairs a promote pseudo-item presenter with a non-null transport key string.
 */
package de.talsavel.android.model.events

import app.search.advices2.PromotePseudoItemPresenter

class PromotePseudoItemClickedEvent(
  val pseudoItem: PromotePseudoItemPresenter,
  val transportKey: String
)
