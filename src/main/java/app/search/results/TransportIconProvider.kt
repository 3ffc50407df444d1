package app.search.results

import android.content.Context
import android.graphics.drawable.Drawable
import app.util.getDrawableCompat
import app.util.hasFlag
import de.raumobil.android.talsavel.R

class TransportIconProvider(val context: Context) {

    /**
     * Flags are tested in order and the first set bit wins: type 3 (bus and train) gives the bus
     * icon. 8 and 128 both map to the car icon. Bits 4 and 16 have no icon, and 0 means none.
     */
    fun getDetailIconRes(type: Int): Int {
        return when {
            hasFlag(type, 1) ->
                R.drawable.ic_detail_bus
            hasFlag(type, 2) ->
                R.drawable.ic_detail_train
            hasFlag(type, 8) ->
                R.drawable.ic_detail_car
            hasFlag(type, 32) ->
                R.drawable.ic_detail_plane
            hasFlag(type, 64) ->
                R.drawable.ic_detail_ferry
            hasFlag(type, 128) ->
                R.drawable.ic_detail_car
            else ->
                0
        }
    }

    fun getTypeIconRes(type: Int): Int {
        return when {
            hasFlag(type, 1) ->
                R.drawable.ic_type_bus
            hasFlag(type, 2) ->
                R.drawable.ic_type_train
            hasFlag(type, 8) ->
                R.drawable.ic_type_car
            hasFlag(type, 32) ->
                R.drawable.ic_type_plane
            hasFlag(type, 64) ->
                R.drawable.ic_type_ferry
            hasFlag(type, 128) ->
                R.drawable.ic_type_car
            else ->
                0
        }
    }

    fun getTypeDrawable(type: Int): Drawable? {
        val res = getTypeIconRes(type)
        // A result of 0 returns null without loading a drawable.
        return if (res == 0) null else context.getDrawableCompat(res)
    }
}
