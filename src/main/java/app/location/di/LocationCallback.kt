package app.location.di

import android.location.Location

/**
 * Location finding callback.
 */
interface LocationCallback
{
	/**
	 * Called when location was obtained.
	 *
	 * @param location the obtained location
	 */
	fun onLocationFound(location: Location)

	/**
	 * Called when location could not be obtained.
	 */
	fun onLocationUnavailable()
}
