/*
 * Shows a bottom sheet grid of apps that can handle the given intents, plus any preset entries,
 * and starts the one the user taps. Custom entries come first, then every activity the package
 * manager resolves for each intent, in intent order. The adapter maps positions across both lists.
 * A tap starts the entry's intent, dismisses the sheet and sends an analytics event. Once the view
 * is laid out, a pre-draw listener sets the sheet's peek height to the content's measured height.
 */
package app.deeplink

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.analytics.AnalyticsTracker
import app.core.AppComponent
import app.deeplink.handler.withComponent
import app.util.argument
import app.util.lazyNone
import app.util.toBitmap
import de.talsavel.android.MyApplication
import de.raumobil.android.talsavel.R
import kotlinx.android.parcel.Parcelize
import org.jetbrains.anko.dip
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class OutboundAppsFragment : BottomSheetDialogFragment() {

    lateinit var analyticsHelper: AnalyticsTracker

    /**
     * Fetched from the application's component when the fragment is constructed, before any
     * lifecycle callback runs.
     */
    init {
        analyticsHelper = (MyApplication.component as AppComponent).analyticsTrackerProvider.get()
    }

    /**
     * Built lazily on first access, which requires an attached context. Each match becomes an
     * entry with an intent made by withComponent from the original intent, plus its label and its
     * icon as a bitmap.
     */
    val resolveInfos: List<ActivityInfo> by lazyNone {
        val pm = requireContext().packageManager
        ArrayList<ActivityInfo>().apply {
            intents.forEach { intent ->
                val activities = pm.queryIntentActivities(intent, 0)
                        .map { ActivityInfo(intent.withComponent(it), it.loadLabel(pm), it.loadIcon(pm).toBitmap(), null) }
                addAll(activities)
            }
        }
    }
    private val intents: List<Intent> by argument()
    val customIntents: List<ActivityInfo> by argument(emptyList<ActivityInfo>())
    private val analyticsKey: String? by argument()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = UI {
        verticalLayout {
            setPadding(dip(16), 0, dip(16), dip(16))

            textView(R.string.book).layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                setMargins(0, dip(16), 0, dip(16))
            }

            recyclerView {
                layoutManager = GridLayoutManager(requireContext(), 4)
                adapter = ActivityAdapter()
            }
        }
    }.view

    /**
     * The listener is added on each resume only while the observer is alive, and it removes itself
     * after one pass.
     */
    override fun onResume() {
        super.onResume()

        view?.run {
            viewTreeObserver
                    ?.takeIf { it.isAlive }
                    ?.addOnPreDrawListener(PeekHeightListener(this, this@OutboundAppsFragment))
        }
    }

    /**
     * Needs an attached view whose parent has CoordinatorLayout params. If the parent's behavior
     * is not a BottomSheetBehavior, nothing changes; otherwise the collapsed sheet shows the whole
     * measured content.
     */
    internal fun updatePeekHeight() {
        (((view!!.parent as View).layoutParams as CoordinatorLayout.LayoutParams).behavior as? BottomSheetBehavior<*>)?.peekHeight =
                view!!.measuredHeight
    }

    /**
     * The dismissal allows state loss, so the sheet can still close after state has been saved.
     */
    fun openActivity(activityInfo: ActivityInfo) {
        val intent = activityInfo.intent
        requireContext().startActivity(intent)
        dismissAllowingStateLoss()

        // prepare analytics event
        val activityNameForGA = activityInfo.trackingKey
                ?: intent.component?.packageName
                ?: intent.getPackage()
        // The tracking name falls back from the entry's key to the target component's package,
        // then to the intent's package. A missing analyticsKey is sent as empty text.
        analyticsHelper.sendEvent(
                "Outbound Links with Apps",
                analyticsKey.orEmpty(),
                activityNameForGA
        )
    }

    inner class ActivityAdapter : RecyclerView.Adapter<ActivityAdapter.VH>() {

        val fragment get() = this@OutboundAppsFragment

        val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                VH(inflater.inflate(R.layout.item_activity, parent, false))

        /**
         * Custom entries take the first positions, and resolved ones follow.
         */
        override fun getItemCount() = customIntents.size + resolveInfos.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val activityInfo = getActivityInfo(position)
            with(holder.itemView.findViewById<TextView>(R.id.textView)) {
                text = activityInfo.name
            }
            // Holders are recycled, so an entry without an icon must clear any image left from an
            // earlier binding.
            activityInfo.icon?.let {
                holder.itemView.findViewById<ImageView>(R.id.imageView).run {
                    setImageDrawable(BitmapDrawable(requireContext().resources, it))
                }
            } ?: run {
                holder.itemView.findViewById<ImageView>(R.id.imageView).run {
                    setImageDrawable(null)
                }
            }
        }

        /**
         * With 2 custom entries, position 1 gives customIntents[1] and position 3 gives
         * resolveInfos[1].
         */
        fun getActivityInfo(position: Int) =
                customIntents.getOrNull(position) ?: resolveInfos[position - customIntents.size]

        inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val adapter get() = this@ActivityAdapter

            init {
                itemView.setOnClickListener {
                    // The position is read at click time, so it matches the holder's current
                    // binding.
                    val position = adapterPosition
                    openActivity(getActivityInfo(position))
                }
            }
        }
    }

    @Parcelize
    data class ActivityInfo(val intent: Intent, val name: CharSequence, val icon: Bitmap?, val trackingKey: String? = null) : Parcelable
}
