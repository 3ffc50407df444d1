/*
 * Map fragment that fades in over one second when it is entered with a nonzero animation.
 * newInstance stores its GoogleMapOptions in the arguments under the "MapOptions" key.
 */
package app.deeplink

import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.core.os.bundleOf
import com.google.android.gms.maps.GoogleMapOptions
import de.talsavel.android.view.HackMapFragment

open class MapFragment : HackMapFragment() {
	companion object {
		@JvmStatic
		fun newInstance(options: GoogleMapOptions) : MapFragment {
			val fragment = MapFragment()
			fragment.arguments = bundleOf("MapOptions" to options)
			return fragment
		}
	}

	override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
		var animation: Animation? = null
		// Exits, and entries with a nextAnim of 0, return null and get no animation from here.
		if (nextAnim != 0 && enter) {
			animation = AlphaAnimation(0f, 1f).apply {
				duration = 1000
			}
		}
		return animation
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}
}
