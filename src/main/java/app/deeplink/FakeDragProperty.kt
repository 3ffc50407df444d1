package app.deeplink

import androidx.viewpager.widget.ViewPager
import d.g.b.a_2

internal class FakeDragProperty : a_2<ViewPager, Float>("fakeDrag") {
    private var lastOffset = 0f

    override fun a(o: ViewPager) = lastOffset
    /**
     * Drags only by the change since the last applied value, so repeating a value moves nothing.
     */
    override fun a(o: ViewPager?, value: Float) {
        if (o?.f() == true) {
            o.fakeDragBy(value - lastOffset)
            lastOffset = value
        }
    }
}
