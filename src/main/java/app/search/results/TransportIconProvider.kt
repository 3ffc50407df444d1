/*
 * Maps a connection type bit set to drawable resource ids for detail and type icons, and resolves
 * the type icon to a Drawable. Flags are tested in a fixed order: bus, train, car, flight, ferry,
 * rental. When several are set, the first match picks the icon, and rental reuses the car icons. A
 * type with none of these flags maps to 0.
 */
package app.search.results

import android.content.Context
import android.graphics.drawable.Drawable
import app.util.getDrawableCompat
import app.util.hasFlag
import de.talsavel.android.model.connection.ConnectionResult
import de.raumobil.android.talsavel.R

class TransportIconProvider(val context: Context) {

    fun getDetailIconRes(type: Int): Int {
        return when {
            // For example, a type carrying both TYPE_TRAIN and TYPE_FERRY reaches the train branch
            // first and gets ic_detail_train.
            hasFlag(type, ConnectionResult.TYPE_BUS) ->
                R.drawable.ic_detail_bus
            hasFlag(type, ConnectionResult.TYPE_TRAIN) ->
                R.drawable.ic_detail_train
            hasFlag(type, ConnectionResult.TYPE_CAR) ->
                R.drawable.ic_detail_car
            hasFlag(type, ConnectionResult.TYPE_FLIGHT) ->
                R.drawable.ic_detail_plane
            hasFlag(type, ConnectionResult.TYPE_FERRY) ->
                R.drawable.ic_detail_ferry
            hasFlag(type, ConnectionResult.TYPE_RENTAL) ->
                R.drawable.ic_detail_car
            else ->
                0
        }
    }

    fun getTypeIconRes(type: Int): Int {
        return when {
            // The order matches getDetailIconRes, so both icon kinds always agree on which flag
            // wins.
            hasFlag(type, ConnectionResult.TYPE_BUS) ->
                R.drawable.ic_type_bus
            hasFlag(type, ConnectionResult.TYPE_TRAIN) ->
                R.drawable.ic_type_train
            hasFlag(type, ConnectionResult.TYPE_CAR) ->
                R.drawable.ic_type_car
            hasFlag(type, ConnectionResult.TYPE_FLIGHT) ->
                R.drawable.ic_type_plane
            hasFlag(type, ConnectionResult.TYPE_FERRY) ->
                R.drawable.ic_type_ferry
            hasFlag(type, ConnectionResult.TYPE_RENTAL) ->
                R.drawable.ic_type_car
            else ->
                0
        }
    }

    fun getTypeDrawable(type: Int): Drawable? {
        val res = getTypeIconRes(type)
        // 0 is not a valid resource id, so it becomes null instead of being passed to
        // getDrawableCompat.
        return if (res == 0) null else context.getDrawableCompat(res)
    }
}
