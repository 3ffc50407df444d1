/*
 * Animation property that drives a ViewPager fake drag. Each set drags the pager by the change
 * since the last value, so setting 100 and then 300 drags 100 and then 200.
 */
package app.deeplink

import androidx.viewpager.widget.ViewPager
import com.nineoldandroids.util.Property

internal class FakeDragProperty : Property<ViewPager, Float>(Float::class.java, "fakeDrag") {
    private var lastOffset = 0f

    override fun get(o: ViewPager) = lastOffset
    override fun set(o: ViewPager?, value: Float) {
        // When no fake drag is running, the value is ignored and lastOffset stays the same.
        if (o?.isFakeDragging == true) {
            o.fakeDragBy(value - lastOffset)
            lastOffset = value
        }
    }
}
