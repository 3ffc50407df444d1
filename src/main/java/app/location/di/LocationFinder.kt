/*
 * Gets one location fix from LocationManager, bounded by a timeout. requestLocation stores the
 * callback and cancels the previous timeout. It then picks the network provider, keeping GPS as
 * fallback when both are enabled, or else the best enabled one, registers one update and posts a
 * 5-second TimeoutRunnable. onLocationChanged and the timeout share pendingCallback: whichever
 * reports first clears it, and later arrivals find it null.
 */
package app.location.di

import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings

/**
 * Locates the user with Android OS.
 */
class LocationFinder constructor(private val handler: Handler, private val locationManager: LocationManager)
	: LocationListener, LocationSource
{
	/**
	 * The pending location callback.
	 */
	private var pendingCallback: LocationCallback? = null

	/**
	 * The timeout posted for the current request.
	 */
	private var pendingTimeout: Runnable? = null

	override fun onLocationChanged(location: Location)
	{
		pendingCallback?.onLocationFound(location)
		pendingCallback = null

		try
		{
			// Removes every request for this listener, including a pending fallback registration.
			// A SecurityException is ignored because the fix was already delivered.
			locationManager.removeUpdates(this)

		} catch (se: SecurityException) {
			// NO-OP
		}
	}

	override fun onStatusChanged(provider: String, status: Int, extras: Bundle)
	{
		// NO-OP
	}

	override fun onProviderEnabled(provider: String)
	{
		// NO-OP
	}

	override fun onProviderDisabled(provider: String)
	{
		// NO-OP
	}

	/**
	 * Requests location.
	 *
	 * @param callback the callback to call when location was found
	 */
	fun requestLocation(callback: LocationCallback)
	{
		pendingCallback = callback
		// Without cancelling, the old timeout could fire against the new callback.
		pendingTimeout?.let { handler.removeCallbacks(it) }
		pendingTimeout = null
		val providers: List<String>? = locationManager.getProviders(true)

		if (providers.isNullOrEmpty())
		{
			callback.onLocationUnavailable()
			return
		}

		var fallback: String? = null

		try
		{
			// Example: enabled [network, gps] gives network with a gps fallback; [gps, passive]
			// lets getBestProvider choose, with no fallback.
			val primary = if (providers.contains(LocationManager.NETWORK_PROVIDER))
			{
				if (providers.contains(LocationManager.GPS_PROVIDER))
				{
					fallback = LocationManager.GPS_PROVIDER
				}

				LocationManager.NETWORK_PROVIDER

			} else {
				// Fall back to the best enabled provider
				val criteria = Criteria().apply { setHorizontalAccuracy(Criteria.ACCURACY_MEDIUM) }
				locationManager.getBestProvider(criteria, true)
			}

			if (primary != null)
			{
				requestSingleUpdate(primary, fallback)

			} else {
				callback.onLocationUnavailable()
			}

		} catch (se: SecurityException) {
			callback.onLocationUnavailable()
		}
	}

	@SuppressFBWarnings("DRE_DECLARED_RUNTIME_EXCEPTION")
	@Throws(SecurityException::class)
	private fun requestSingleUpdate(provider: String, fallback: String?)
	{
		// A null Looper delivers the update on the calling thread's looper.
		locationManager.requestSingleUpdate(provider, this, null)

		pendingTimeout = TimeoutRunnable(provider, fallback).also { handler.postDelayed(it, 5_000) }
	}

	/**
	 * The runnable to stop waiting for a location after a certain delay.
	 */
	private inner class TimeoutRunnable
	constructor(private val provider: String, private val fallback: String?) : Runnable
	{
		override fun run()
		{
			if (pendingCallback == null)
			{
				return  // Already handled
			}

			val location = try
			{
				locationManager.getLastKnownLocation(provider)

			} catch (se: SecurityException) {
				null
			}

			if (location != null)
			{
				onLocationChanged(location)

			} else if (fallback != null) {
				// Retries once: the null fallback sends the next timeout to the final branch, and
				// the first provider's request stays registered.
				requestSingleUpdate(fallback, null)

			} else {  // All options exhausted
				pendingCallback?.onLocationUnavailable()
				pendingCallback = null

				try
				{
					locationManager.removeUpdates(this@LocationFinder)

				} catch (se: SecurityException) {
					// NO-OP
				}
			}
		}
	}
}
