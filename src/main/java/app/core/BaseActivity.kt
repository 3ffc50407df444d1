/*
 * Hosts one content container whose fragments form a named back stack, and keeps a toolbar title
 * in step with it. Fragments are pushed through addFragment, which posts an AddFragmentRunnable,
 * and popped in onBackPressed. Both call animateTitleChange before their transaction so the
 * TextSwitcher slides the right way, and onBackStackChanged sets the final title afterwards.
 * Registered BackPressHandlers get the first chance at each back press, in order of their priority
 * key. Subclasses supply the layout and optionally a start fragment tagged "start", which sits
 * below every back stack entry.
 */
package app.core

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.assist.AssistContent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.SparseArray
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.analytics.AnalyticsTracker
import app.analytics.callback.TransitionApplier
import app.deeplink.TaskDescriptionHelper
import app.util.fm
import app.util.getColorCompat
import app.util.loadBitmap
import com.trello.navi.component.support.NaviAppCompatActivity
import de.raumobil.android.talsavel.R

/**
 * Base class for managing the backstack and associated title animations.
 */
abstract class BaseActivity : NaviAppCompatActivity(),
                              FragmentManager.OnBackStackChangedListener {
  /**
   * Keyed by priority. SparseArray keeps its keys ascending, so both back press paths ask the
   * lowest priority number first.
   */
  val backPressHandlers = SparseArray<BackPressHandler>()
  private var viewCache: HashMap<Int, View?>? = null
  lateinit var handler: Handler
  lateinit var analyticsHelper: AnalyticsTracker

  /**
   * The fragment now in the content container, or null when there is none or it is not a
   * BaseFragment.
   */
  val contentFragment: BaseFragment?
    get() {
      val fragmentManager = fm
      val fragment = fragmentManager.findFragmentById(R.id.layoutContent1)
      return fragment as? BaseFragment
    }

  /**
   * Back stack entries are named with the fragment's tag (see AddFragmentRunnable), so the entry
   * name finds the fragment added with it.
   */
  fun getBackStackFragment(
      fragmentManager: FragmentManager,
      index: Int
  ): Fragment? {
    return fragmentManager.findFragmentByTag(
        fragmentManager.getBackStackEntryAt(index).name
    )
  }

  @SuppressLint("MissingSuperCall")
  override fun onBackPressed() {
    // Any handler returning true from handleBackPress ends processing before the fragment manager
    // is touched.
    for (i in 0 until backPressHandlers.size()) {
      if (backPressHandlers.valueAt(i)
          .handleBackPress()) {
        return
      }
    }
    val fragmentManager = fm
    // FragmentManager refuses to pop once state is saved, so the press is ignored instead.
    if (fragmentManager.isStateSaved) {
      return
    }
    val backStackCount = fragmentManager.backStackEntryCount
    val hasBack = backStackCount > 0
    if (hasBack) {
      val backFragment = getBackStackFragment(
          fragmentManager,
          backStackCount - 1
      )
      // The fragment on top of the stack may veto the pop.
      if (backFragment is BaseFragment
          && backFragment.shouldInterceptBack()) {
        return
      }
      // Picks the fragment that becomes visible after the pop. With 3 entries the top is index 2
      // and the next is index 1; with a single entry the start fragment is revealed.
      val fragment: Fragment?
      if (backStackCount > 1) {
        fragment = getBackStackFragment(
            fragmentManager,
            backStackCount - 2
        )
      } else {
        fragment = fragmentManager.findFragmentByTag("start")
      }
      if (fragment is BaseFragment) {
        // The index is smaller than the size, so the title slides backwards.
        animateTitleChange(backStackCount, backStackCount - 1, fragment)
      }
    }
    // popBackStackImmediate returns false when nothing was popped, and then the activity closes.
    if (!fragmentManager.popBackStackImmediate()) {
      finish()
      closeWithoutTransition()
    }
    if (hasBack) { // a back stack entry was popped
      fragmentManager.executePendingTransactions()
    }
  }

  override fun onBackStackChanged() {
    val fragment = contentFragment
    if (fragment != null) {
      title = fragment.getTitle(this)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(layoutResId)
    setSupportActionBar(toolbar)
    // The action bar shows its own title only when the layout has no TextSwitcher to show it.
    supportActionBar!!.setDisplayShowTitleEnabled(
        findViewCached(R.id.textSwitcherTitle) as TextSwitcher? == null
    )

    val fragmentManager = fm
    fragmentManager.addOnBackStackChangedListener(this)

    // add the starting fragment if none have been added yet
    if (savedInstanceState == null) {
      val startFragment = createStartFragment()
      if (startFragment != null) {
        val startTransition = fragmentManager.beginTransaction()
        startTransition.replace(R.id.layoutContent1, startFragment, "start")
        startTransition.commit()
      }
    }
    // Runs the start transaction now, so contentFragment finds it before onBackStackChanged sets
    // the first title.
    fragmentManager.executePendingTransactions()

    onBackStackChanged()

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      TaskDescriptionHelper.setTaskDescription(
          this,
          icon = loadBitmap(R.drawable.ic_launcher_white),
          color = getColorCompat(R.color.bls_color)
      )
    }
  }

  abstract val layoutResId: Int

  @TargetApi(Build.VERSION_CODES.M)
  override fun onProvideAssistContent(outContent: AssistContent) {
    super.onProvideAssistContent(outContent)
    val fragmentManager = fm
    for (f in fragmentManager.fragments) {
      (f as? BaseFragment)?.provideAssistContent(outContent)
    }
  }

  val toolbar: Toolbar
    get() = findViewById(R.id.toolbar)

  open fun createStartFragment(): BaseFragment? = null

  fun closeWithoutTransition() {
    val intent = intent
    if (intent != null) {
      // The closing animation is suppressed only when the activity was launched with
      // FLAG_ACTIVITY_NO_ANIMATION.
      if (intent.flags and Intent.FLAG_ACTIVITY_NO_ANIMATION != 0) {
        overridePendingTransition(0, 0)
      }
    }
  }

  /**
   * Each priority holds at most one handler. A second handler at the same priority throws
   * IllegalStateException.
   */
  fun registerHandler(priority: Int, handler: BackPressHandler) {
    val duplicate = backPressHandlers[priority]
    if (duplicate != null) {
      throw IllegalStateException(
          "Handler " + duplicate + " with the same priority " + priority + " is already registered."
      )
    }
    backPressHandlers.put(priority, handler)
  }

  /**
   * Matches with equals and removes the first match only. Throws IllegalArgumentException when no
   * handler matches.
   */
  fun unregisterHandler(handler: BackPressHandler) {
    for (i in 0 until backPressHandlers.size()) {
      if (backPressHandlers.valueAt(i) == handler) {
        backPressHandlers.removeAt(i)
        return
      }
    }
    throw IllegalArgumentException("Handler was not registered.")
  }

  /**
   * Asks handlers through consumeBack in key order. If none consumes the press, it falls through
   * to onBackPressed, where they get a second chance through handleBackPress.
   */
  fun dispatchBackPress() {
    for (i in 0 until backPressHandlers.size()) {
      val key = backPressHandlers.keyAt(i)
      val handler = backPressHandlers[key]
      if (handler.consumeBack()) {
        return
      }
    }
    onBackPressed()
  }

  override fun setTitle(title: CharSequence?) {
    super.setTitle(title)
    val decorView = window.decorView
    decorView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)

    // title might be null here so we compare the strings
    val textSwitcher = findViewCached(R.id.textSwitcherTitle) as TextSwitcher?
    if (textSwitcher != null) {
      val textView = textSwitcher.currentView as TextView
      // A title already shown by an animated setText from animateTitleChange matches here, so it
      // is not replaced by the unanimated setCurrentText.
      if (textView.text?.toString() != title?.toString()) {
        textSwitcher.setCurrentText(title)
      }
    }
  }

  fun addFragment(
      fragment: BaseFragment,
      arguments: Bundle,
      tag: String,
      callback: TransitionApplier? = null
  ) {
    fragment.arguments = arguments
    // Arguments are set at once, but the transaction runs only when the handler processes the
    // runnable. The handler must be initialised before this call.
    handler.post(AddFragmentRunnable(this, fragment, callback, tag))
  }

  open fun animateTitleChange(backStackSize: Int, backStackIndex: Int, fragment: BaseFragment) {
    val textSwitcher = findViewCached(R.id.textSwitcherTitle) as TextSwitcher?
    if (textSwitcher != null) {
      val title = fragment.getTitle(this)
      // Pushing passes (n, n+1) and slides left; popping passes (n, n-1) and slides right. Equal
      // values leave the title unchanged.
      if (backStackIndex > backStackSize) {
        textSwitcher.setInAnimation(textSwitcher.context, R.anim.slide_left_fade_in)
        textSwitcher.setOutAnimation(textSwitcher.context, R.anim.slide_left_fade_out)
        textSwitcher.setText(title)
      } else if (backStackIndex < backStackSize) {
        textSwitcher.setInAnimation(textSwitcher.context, R.anim.slide_right_fade_in)
        textSwitcher.setOutAnimation(textSwitcher.context, R.anim.slide_right_fade_out)
        textSwitcher.setText(title)
      }
    }
  }

  /**
   * Calls findViewById only on a miss. A null result is stored, but it reads back as null, so the
   * view is searched for again on the next call.
   */
  open fun findViewCached(@IdRes id: Int): View? {
    if (viewCache == null) {
      viewCache = HashMap()
    }
    var view = viewCache!![id]
    if (view == null) {
      view = findViewById(id)
      viewCache!![id] = view
    }
    return view
  }


  /**
   * dispatchBackPress uses consumeBack and onBackPressed uses handleBackPress. True from either
   * one stops further handling.
   */
  interface BackPressHandler {
    fun consumeBack(): Boolean
    fun handleBackPress(): Boolean
  }
}
