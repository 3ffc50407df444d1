/*
 * Limits annotated String values to the three ServerStatusTypes constants, which Android lint
 * checks at build time, and SOURCE retention keeps the annotation out of compiled classes.
 */
package de.talsavel.android.model.serverstatus

import androidx.annotation.StringDef
import de.talsavel.android.model.serverstatus.ServerStatusTypes.TYPE_ERROR
import de.talsavel.android.model.serverstatus.ServerStatusTypes.TYPE_MESSAGE
import de.talsavel.android.model.serverstatus.ServerStatusTypes.TYPE_WARNING
import kotlin.annotation.AnnotationRetention.SOURCE

@StringDef(TYPE_MESSAGE, TYPE_WARNING, TYPE_ERROR)
@Retention(SOURCE)
annotation class ServerStatusType
