/*
 * Shows a loading dialog while the chosen outbound connections, and any inbound ones, are turned
 * into deep links. Connections with a token are sent to the search API to be resolved, and the
 * others pass through unchanged. All resulting items are posted on the event bus as a connection
 * summary. The event bus and the API are taken from the application component when the dialog is
 * constructed.
 */
package app.deeplinks

import android.os.Bundle
import android.widget.Toast
import de.talsavel.android.MyApplication
import de.talsavel.android.api.UnexpectedApiStateException
import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.model.connection.ConnectionWithResolvedDeepLink
import de.talsavel.android.model.connection.DeepLinkRequestItemModel
import de.talsavel.android.model.connection.DeepLinkRequestModel
import de.talsavel.android.model.connection.DeepLinkResponseItemModel
import de.talsavel.android.model.events.ConnectionSummaryEvent
import de.raumobil.android.talsavel.R
import app.core.AppComponent
import app.analytics.ErrorLogger
import app.api.SearchApi
import app.deeplink.LoadingDialogFragment
import app.util.argument
import app.util.retryWhenBackoff
import kotlinx.coroutines.rx2.awaitFirst

class DeepLinkDialog : LoadingDialogFragment(R.string.preparing_booking, true) {

  companion object {
    fun newInstance(
        outBoundConnections: List<ConnectionWithResolvedDeepLink>,
        inBoundConnections: List<ConnectionWithResolvedDeepLink>?,
        searchArgs: SearchArgs
    ): DeepLinkDialog {
      val fragment = DeepLinkDialog()
      val args = Bundle()
      // All three inputs are packed into one parcelable under the key "args".
      args.putParcelable("args", DeepLinkDialogArgs(outBoundConnections, inBoundConnections, searchArgs))
      fragment.arguments = args
      return fragment
    }
  }

  val args: DeepLinkDialogArgs by argument()

  lateinit var api: SearchApi

  /**
   * The cast fails if MyApplication.component is not an AppComponent at construction time.
   */
  init {
    val component = MyApplication.component as AppComponent
    progressListener = component.eventBusProvider.get()
    api = component.searchProvider.get()
  }

  /**
   * If a !! hits a null field, the error is logged as an unexpected API state and a toast is
   * shown. Any other exception, including a failed requireNotNull check or a failed request, only
   * shows the toast.
   */
  override suspend fun doWork() = try {
    val (outboundRequestItems, outboundResponseItems) = args.outBoundConnections.partition()
    // A null inbound list adds no request items and no response items.
    val (inboundRequestItems, inboundResponseItems) = args.inBoundConnections?.partition() ?: Pair(listOf(), listOf())
    val request = DeepLinkRequestModel(outboundRequestItems, inboundRequestItems, args.searchArgs.passengers)
    val result = api.deeplinks(request).retryWhenBackoff().awaitFirst()
    val connections = result + outboundResponseItems + inboundResponseItems
    progressListener!!.post(ConnectionSummaryEvent(args.outBoundConnections, args.inBoundConnections, connections, args.searchArgs))
  } catch (exception: KotlinNullPointerException) {
    ErrorLogger.report(UnexpectedApiStateException("Bookable Connections lack necessary field:", exception))
    showErrorToast()
  } catch (exception: Exception) {
    showErrorToast()
  }

  private fun showErrorToast() {
    // activity is null once the fragment is detached, and then no toast is shown.
    activity?.let { Toast.makeText(it, R.string.error_deep_links, Toast.LENGTH_SHORT).show() }
  }

  // Connections with a deep link token still have to be resolved through the API,
  // the others already carry their deep link.
  fun List<ConnectionWithResolvedDeepLink>.partition(): Pair<List<DeepLinkRequestItemModel>, List<DeepLinkResponseItemModel>> =
      partition { !it.deepLink.deepLinkToken.isNullOrEmpty() }
          .run {
            // first holds the connections with a non-empty token, and second holds the rest. For
            // example, three connections with one token give one request item and two response
            // items. A missing shortkey or deep link makes requireNotNull throw
            // IllegalArgumentException, and the message includes the company key.
            Pair(first.map { (result, deepLink) ->
              DeepLinkRequestItemModel(
                  result.uniqueId,
                  requireNotNull(deepLink.deepLinkProviderShortkey) {
                    "deepLinkProviderShortkey is null for ${result.companyShortKey}"
                  },
                  deepLink.deepLinkToken!!,
                  result.departure!!.toLocalDate())
            }, second.map { (result, deepLink) ->
              DeepLinkResponseItemModel(
                  result.uniqueId,
                  requireNotNull(deepLink.deepLink) { "deepLink is null for ${result.companyShortKey}" })
            })
          }
}
