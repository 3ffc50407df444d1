package app.deeplink

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import d.g.b.a_2

/**
 * A single shared instance reads and writes the drawable's progress as "arrowProgress".
 */
class ArrowProgressProperty private constructor() : a_2<DrawerArrowDrawable>("arrowProgress") {
    companion object {
        val instance = ArrowProgressProperty()
    }

    override fun a(arrow: DrawerArrowDrawable) = arrow.progress

    override fun a(arrow: DrawerArrowDrawable, value: Float) {
        arrow.progress = value
    }
}
