/*
 * Exposes a DrawerArrowDrawable's progress as a named float property, so animators can read and
 * write it through the single shared instance.
 */
package app.deeplink

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import com.nineoldandroids.util.FloatProperty

class ArrowProgressProperty private constructor() : FloatProperty<DrawerArrowDrawable>("arrowProgress") {
    companion object {
        val instance = ArrowProgressProperty()
    }

    override fun get(arrow: DrawerArrowDrawable) = arrow.progress

    override fun setValue(arrow: DrawerArrowDrawable, value: Float) {
        arrow.progress = value
    }
}
