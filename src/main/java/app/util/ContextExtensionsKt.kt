/*
 * Helpers for Context, Drawable, FragmentManager, Bundle and LayoutInflater. Drawables are loaded
 * through AppCompatResources, then tinted or drawn into bitmaps. Intents are started only after
 * PackageManager reports a handler. Fragment helpers pop whole back stacks, or show dialogs only
 * while state is not yet saved. The helpers build on each other: getTintedDrawable loads with
 * getDrawableCompat and then calls tint, while shareText and openUrl both end in
 * startActivityIfAvailable.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.android.gms.common.GoogleApiAvailabilityLight
import de.talsavel.android.MyApplication
import de.raumobil.android.talsavel.R
import java.io.Serializable

val isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

val isDebugBuild = MyApplication.isAlpha

fun Context.isPlayServicesAvailable(): Boolean {
    // A result of 0 is the success status; every other status returns false.
    return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(this, 12451000) == 0
}

fun Context.loadBitmap(drawableId: Int): Bitmap {
  return getDrawableCompat(drawableId).toBitmap()
}

fun Context.getDrawableCompat(res: Int): Drawable {
  // The !! throws NullPointerException when the resource yields no drawable.
  return AppCompatResources.getDrawable(this, res)!!
}

fun Context.getTintedDrawable(@DrawableRes drawable: Int, @ColorRes color: Int, mutate: Boolean): Drawable {
  return getDrawableCompat(drawable).tint(getColorCompat(color), mutate)
}

fun Drawable.resetLevel() {
    // Setting 1 first makes the final setLevel(0) a real change, so onLevelChange still runs when
    // the level was already 0.
    setLevel(1)
    setLevel(0)
}

fun Drawable.setFullBounds() = apply {
    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
}

fun Context?.startActivityIfAvailable(i: Intent): Boolean {
    if (this == null) return false

    // Flags 0 list every matching activity. An empty list means startActivity would throw
    // ActivityNotFoundException, so a toast is shown and false returned instead.
    val activities = packageManager.queryIntentActivities(i, 0)
    return if (activities.isNotEmpty()) {
        startActivity(i)
        true
    }
    else {
        Toast.makeText(this, R.string.no_app_found, Toast.LENGTH_SHORT).show()
        false
    }
}

fun Drawable.toBitmap(): Bitmap {
    // A BitmapDrawable hands back its own bitmap directly instead of drawing a new one.
    if (this is BitmapDrawable) return this.bitmap

    // createBitmap throws if the intrinsic width or height is not positive, as with the -1 that a
    // ColorDrawable reports.
    val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // The drawable keeps these bounds after drawing.
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)
    return bitmap
}

fun Context?.shareText(subject: String?, text: String?, title: String?): Boolean {
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_SUBJECT,  subject)
        putExtra(Intent.EXTRA_TEXT, text)
    }

    // The availability check runs against the chooser intent, not the plain send intent.
    val share = Intent.createChooser(intent, title)
    return startActivityIfAvailable(share)
}

fun Fragment.getActivityFragmentManager(): FragmentManager {
    return requireActivity().requireSupportFragmentManager()
}

fun FragmentActivity.requireSupportFragmentManager(): FragmentManager {
    return supportFragmentManager!!
}

val FragmentActivity.fm: FragmentManager
    get() = requireSupportFragmentManager()

fun FragmentManager.popAllBackStack() {
    // The range uses backStackEntryCount read once. popBackStack only queues a pop, so 3 entries
    // give 3 queued pops.
    for (x in 0 until backStackEntryCount) {
        popBackStack()
    }
}

fun Drawable.tint(color: Int, mutate: Boolean): Drawable {
  // With mutate true, the tint stays off other drawables loaded from the same resource; otherwise
  // their shared state may be tinted too.
  val wrappedDrawable = DrawableCompat.wrap(if (mutate) mutate() else this)
  DrawableCompat.setTint(wrappedDrawable, color)
  return  wrappedDrawable
}

fun Context.getTintedDrawableWithColor(@DrawableRes drawable: Int, value: Int, mutate: Boolean): Drawable {
  return getDrawableCompat(drawable).tint(value, mutate)
}

fun Context.getColorCompat(@ColorRes color: Int): Int {
  return ContextCompat.getColor(this, color)
}

fun FragmentActivity.popActivityBackStack() {
  requireSupportFragmentManager().popAllBackStack()
}

fun DialogFragment.showDialogSafely(fm: FragmentManager, tag: String) {
  // Showing after state is saved throws IllegalStateException; in that case the dialog is simply
  // not shown.
  if (!fm.isStateSaved) {
    show(fm, tag)
  }
}

fun Context.isAppInstalled(packageName: String): Boolean {
  val pm = packageManager
  val launchIntent = pm.getLaunchIntentForPackage(packageName)
  // Elvis binds tighter than >, so a missing launch intent gives -1 > 0, false, and one matching
  // activity gives 1 > 0, true.
  return launchIntent?.let { pm.queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY).size } ?: -1 > 0
}

@Suppress("UNCHECKED_CAST")
inline fun <T : Serializable> Bundle.getSerializable(key: String): T {
  // Bundle's member getSerializable is chosen over this extension, and the cast to T is unchecked.
  return getSerializable(key) as T
}

fun Context?.openUrl(uri: String): Boolean {
  // Uri.parse does not validate, so a string no app can open ends in the toast path.
  return startActivityIfAvailable(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
}

@Suppress("UNCHECKED_CAST")
inline fun <T : View> LayoutInflater.inflate(@LayoutRes layout: Int, parent: ViewGroup?, attachToRoot: Boolean = false): T {
  // With attachToRoot true and a parent, inflate returns the parent, and that is what gets cast to
  // T.
  return inflate(layout, parent, attachToRoot) as T
}
