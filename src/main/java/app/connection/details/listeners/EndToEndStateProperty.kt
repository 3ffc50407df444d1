package app.connection.details.listeners

import d.g.b.a_2
import de.talsavel.android.details.view.EndToEndView

/**
 * Getter and setter pass straight through to the view's state.
 */
class EndToEndStateProperty(name: String) : a_2<EndToEndView, Float>(name) {
    override fun a(view: EndToEndView) = view.state
    override fun a(view: EndToEndView, state: Float) {
        view.state = state
    }
}
