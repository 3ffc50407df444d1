/*
 * Carries the dialog's outbound connections, optional inbound connections and search arguments
 * through a Parcel. Each connection is written as a Serializable.
 */
package app.deeplinks

import android.os.Parcel
import android.os.Parcelable
import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.model.connection.ConnectionWithResolvedDeepLink

data class DeepLinkDialogArgs(
  val outBoundConnections: List<ConnectionWithResolvedDeepLink>,
  val inBoundConnections: List<ConnectionWithResolvedDeepLink>?,
  val searchArgs: SearchArgs
) : Parcelable {
  /**
   * This constructor must read in the same order that writeToParcel writes: the outbound count and
   * items, then a presence flag, then the inbound count and items only when the flag is nonzero,
   * then the search args.
   */
  constructor(source: Parcel) : this(
      List(source.readInt()) { source.readSerializable() as ConnectionWithResolvedDeepLink },
      if (source.readInt() != 0) {
        List(source.readInt()) { source.readSerializable() as ConnectionWithResolvedDeepLink }
      } else {
        null
      },
      source.readSerializable() as SearchArgs
  )

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(outBoundConnections.size)
    outBoundConnections.forEach { dest.writeSerializable(it) }
    // Writing 1 before the size lets the reader tell an empty inbound list from a null one, which
    // is written as a single 0.
    inBoundConnections?.let {
      dest.writeInt(1)
      dest.writeInt(it.size)
      it.forEach { connection -> dest.writeSerializable(connection) }
    } ?: dest.writeInt(0)
    dest.writeSerializable(searchArgs)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<DeepLinkDialogArgs> = object : Parcelable.Creator<DeepLinkDialogArgs> {
      override fun createFromParcel(source: Parcel): DeepLinkDialogArgs = DeepLinkDialogArgs(source)
      override fun newArray(size: Int): Array<DeepLinkDialogArgs?> = arrayOfNulls(size)
    }
  }
}
