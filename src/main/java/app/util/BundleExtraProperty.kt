/*
 * A read-only delegate that, on first read, looks up a Bundle extra under the property's name. If
 * none is found it falls back to the subclass default, then caches the result for every later
 * read.
 */
package app.util

import android.os.Bundle
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

abstract class BundleExtraProperty<T, R>(private val allowNull: Boolean) :
  ReadOnlyProperty<T, R> {

  /**
   * Holds the marker until the first read, then the cached result. That result can be null only
   * when allowNull is true, and a cached null is never looked up again.
   */
  private var value: Any? = UninitializedValue

  override fun getValue(thisRef: T, property: KProperty<*>): R {
    if (value == UninitializedValue) {
      @Suppress("UNCHECKED_CAST")
      var extra = extractBundle(thisRef)?.get(property.name) as? R
      // Provide a default value if no extra was found.
      if (extra == null) extra = provideDefault()

      if (extra == null && !allowNull) {
        throw IllegalStateException("No extra with key \"${property.name}\" and no non-null default")
      }

      value = extra
    }

    @Suppress("UNCHECKED_CAST")
    return value as R
  }

  protected abstract fun extractBundle(thisRef: T): Bundle?
  protected abstract fun provideDefault(): R?

  private object UninitializedValue
}
