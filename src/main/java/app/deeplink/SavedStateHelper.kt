package app.deeplink

import android.os.Bundle

/**
 * Saved state holds the app's own parcelables, so it is read with the app's class loader.
 */
object SavedStateHelper {
	fun restore(savedInstanceState: Bundle?) {
		savedInstanceState?.classLoader = SavedStateHelper::class.java.classLoader
	}
}
