/*
 * Runs as a loading dialog that decides, before a booking deep link is opened, whether a promotion
 * overlay is shown first. doWork reads the cached promotion list and picks the first usable
 * promotion for one of the connections. It then either opens PromotionOverlayFragment with a
 * PromotionResult or dispatches the deep link at once. showPromotionCheck packs the connections
 * and optional deep link into the arguments, and Source fetches promotions, adding alpha ones in
 * debug builds.
 */
package app.module.storage.source

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.api.StatusService
import app.api.base.CachedListFetcher
import app.cache.TieredCache
import app.core.AppComponent
import app.deeplink.LoadingDialogFragment
import app.deeplink.handler.DeepLinkDispatcher
import app.util.argument
import app.util.emptyListOnError
import app.util.getActivityFragmentManager
import app.util.isDebugBuild
import app.util.showDialogSafely
import app.util.zipLists
import de.talsavel.android.MyApplication
import de.talsavel.android.model.ListHolder
import de.talsavel.android.model.awaitFirstOrEmpty
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.connection.ResolvedCompanyDeepLink
import de.talsavel.android.model.promotion.PromotionInfo
import de.talsavel.android.model.promotion.PromotionResult
import de.raumobil.android.talsavel.R
import java.io.Serializable
import java.util.concurrent.TimeUnit

class PromotionFragment : LoadingDialogFragment(R.string.preparing_booking, true) {
    val connections: List<ConnectionResult> by argument()
    /**
     * When no deep link is available, ConnectionDeepLinkResolver supplies one from the first
     * connection that carries a link, so reading this needs connections to be readable.
     */
    private val deepLink: ResolvedCompanyDeepLink? by ConnectionDeepLinkResolver(true, true, this)

    lateinit var repo: TieredCache<Unit, ListHolder<PromotionInfo>>
    lateinit var outboundLinkHelper: DeepLinkDispatcher

    /**
     * Dependencies come from the application component at construction, so MyApplication.component
     * must be set before any instance is created.
     */
    init {
        (MyApplication.component as AppComponent).run {
            progressListener =
                eventBusProvider.get()
            repo =
                promotionCacheProvider.get()
            outboundLinkHelper = createStrategySet()
        }
    }

    override suspend fun doWork() {
        // Without a deep link, whether passed in or derived, nothing is shown or dispatched.
        val deepLink = deepLink ?: return
        val connections = connections

        // A promotion qualifies if it is valid, covers the current locale and matches some
        // connection's companyShortKey. When the promotion is onlyWhenDiscounted, that same
        // connection must also have a voucher. The first qualifying promotion in list order wins.
        val promotion = repo.awaitFirstOrEmpty().list.asSequence()
            .filter { p ->
                connections.any {
                    val context = requireContext()
                    p.isValid && p.containsCurrentLocale(context) &&
                        p.companyShortKey == it.companyShortKey &&
                        (!p.onlyWhenDiscounted || it.discountVoucher != null)
                }
            }
            .firstOrNull()

        val hasMatchingDiscountVoucher = connections.any { it.discountVoucher != null }
        // A voucher on any connection shows the overlay even without a matching promotion, and
        // then message is null.
        if (hasMatchingDiscountVoucher || promotion != null) {
            val fragment = PromotionOverlayFragment().apply {
                arguments = Bundle().apply {
                    val message = promotion?.message
                    // A connection's voucher beats the promotion's code. If no connection has a
                    // voucher, the branch condition guarantees that promotion is non-null, so the
                    // !! holds.
                    val promoCode = connections.asSequence().mapNotNull { it.discountVoucher }.firstOrNull() ?: promotion!!.promotionCode
                    // This URL may come from a different connection than the voucher.
                    val linkToPromoCodeInfo = connections.asSequence().mapNotNull { it.discountConditionUrl }.firstOrNull()

                    putSerializable(
                        PARAM_PROMOTION,
                        PromotionResult(
                            deepLink,
                            message,
                            promoCode,
                            linkToPromoCodeInfo,
                            connections
                        )
                    )
                }
            }
            fragment.showDialogSafely(getActivityFragmentManager(), "promotion_overlay")
        } else {
            val activity = activity!!
            val firstConnection = connections.firstOrNull()
            // This uses the same more-than-one rule that the overlay's copy listener applies.
            val isMultipleCompanies = connections.size > 1
            outboundLinkHelper.dispatch(activity, deepLink, firstConnection, isMultipleCompanies)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only debug builds combine the regular list with the alpha promotions via zipLists; other
     * builds fetch the regular list alone.
     */
    class Source(service: StatusService) : CachedListFetcher<PromotionInfo>() {
        internal val alphaPromotions = service.alphaPromotions().emptyListOnError()
        private val promotions = service.promotions().let {
            if (isDebugBuild) it.zipLists(alphaPromotions) else it
        }

        override fun fetchFromApi() = promotions
    }

    companion object {
        private const val PARAM_CONNECTIONS = "connections"
        private const val PARAM_DEEP_LINK = "deepLink"
        internal const val PARAM_PROMOTION = "promotion"

        /**
         * Three days is 3 × 86,400,000 = 259,200,000 ms.
         */
        val cacheDuration: Long = TimeUnit.DAYS.toMillis(3)

        fun showPromotionCheck(
            fm: FragmentManager,
            connections: Array<ConnectionResult>,
            deepLink: ResolvedCompanyDeepLink?
        ) {
            PromotionFragment().apply {
                arguments = Bundle().apply {
                    // The array is stored as a List, matching the type of the connections
                    // property. A null deep link leaves doWork relying on the resolver's fallback.
                    putSerializable(PARAM_CONNECTIONS, connections.toList() as Serializable)
                    putSerializable(PARAM_DEEP_LINK, deepLink)
                }
            }.showDialogSafely(fm, "promotion_check")
        }
    }
}
