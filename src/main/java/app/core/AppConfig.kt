package app.core

import android.content.Context
import d.k.a.a_2
import de.talsavel.android.MyApplication
import j.I

/**
 * Application setup hooks; the HTTP client and context hooks leave everything unchanged.
 */
object AppConfig {

  /**
   * Always returns a_2.a; app is not read.
   */
  fun setupApplication(app: MyApplication): a_2 = a_2.a

  fun setupHttpClient(builder: I.Builder) {}

  fun setupContext(c: Context) {}
}
