/*
 * Makes SparseBooleanArray Java-serializable. writeObject copies the entries into parallel key and
 * value arrays, and readObject reads them back in the same order and re-adds each pair with
 * append.
 */
package de.talsavel.android.persistence

import android.util.SparseBooleanArray
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class SerializableSparseBooleanArray
@JvmOverloads
constructor(
    capacity: Int = 10) : SparseBooleanArray(capacity), Serializable {

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        val keys = stream.readObject() as IntArray
        val values = stream.readObject() as BooleanArray
        val c = keys.size
        for (i in 0 until c) {
            // keyAt yields ascending keys, so the restored keys arrive already sorted, which is
            // the order append expects; the value at index i belongs to the key at index i.
            append(keys[i], values[i])
        }
    }

    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {
        val c = size()
        val keys = IntArray(c)
        val values = BooleanArray(c)
        for (i in 0 until c) {
            keys[i] = keyAt(i)
            values[i] = valueAt(i)
        }
        stream.writeObject(keys)
        stream.writeObject(values)
    }

    companion object {
        private const val serialVersionUID = 824056059163678000L
    }
}
