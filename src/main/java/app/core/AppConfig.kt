package app.core

import android.content.Context
import com.squareup.leakcanary.RefWatcher
import de.talsavel.android.MyApplication
import okhttp3.OkHttpClient

/**
 * Application setup hooks; the HTTP client and context hooks leave everything unchanged.
 */
object AppConfig {

  /**
   * Always returns RefWatcher.DISABLED; app is not read.
   */
  fun setupApplication(app: MyApplication): RefWatcher = RefWatcher.DISABLED

  fun setupHttpClient(builder: OkHttpClient.Builder) {}

  fun setupContext(c: Context) {}
}
