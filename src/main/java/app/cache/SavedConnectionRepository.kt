/*
 * Keeps saved connections as Sugar ORM records and each one's ConnectionResult as gzipped Gson
 * JSON, one file per record id, in a private app directory. The finders split records by the
 * PRE_SAVED column and recover from SQLite errors by creating the schema. saveWithResult saves the
 * record before writing the result and removes the record if the write fails.
 */
package app.cache

import android.content.Context
import android.database.sqlite.SQLiteException
import app.analytics.ErrorLogger
import app.util.checkThrowable
import app.util.nullIfMissing
import com.google.gson.Gson
import com.orm.SchemaGenerator
import com.orm.SugarDb
import com.orm.SugarRecord
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.saved.SavedConnection
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

class SavedConnectionRepository(private val context: Context, private val gson: Gson) : SavedConnectionStore {

    val dir: File = context.getDir("saved_connections", Context.MODE_PRIVATE)

    init {
        dir.mkdirs()
    }

    override fun findPreSaved(): List<SavedConnection> {
        return try {
            SugarRecord.find(SavedConnection::class.java, "PRE_SAVED = ?", "1")
        } catch (e: SQLiteException) {
            // After an SQLite failure the schema is created so later queries can succeed; this
            // call reports no rows.
            SchemaGenerator(context).createDatabase(SugarDb(context).getDB())
            emptyList()
        }
    }

    override fun findNotPreSaved(): List<SavedConnection> {
        return try {
            // Rows with no PRE_SAVED value count as not pre-saved, alongside those with 0.
            SugarRecord.find(SavedConnection::class.java, "PRE_SAVED IS NULL OR PRE_SAVED = ?", "0")
        } catch (e: SQLiteException) {
            SchemaGenerator(context).createDatabase(SugarDb(context).getDB())
            emptyList()
        }
    }

    override fun delete(connection: SavedConnection) {
        try {
            getResultFile(connection).delete()
        } catch (ignored: IOException) {
        }

        // The record is deleted whether or not the file removal succeeded.
        connection.delete()
    }

    override fun save(connection: SavedConnection) {
        connection.save()
    }

    /*
    * Save a result for a saved connection and return the saved connection if successful;
    * if writing the result fails, the connection is deleted and null is returned.
    * */
    override fun saveWithResult(connection: SavedConnection, result: ConnectionResult): SavedConnection? {
        try {
            // Saving first assigns the id that getResultFile puts into the file name.
            connection.save()
            val file = getResultFile(connection)
            writeResult(file, result)
            return connection
        } catch (e: IOException) {
            // Rolling back the record means no saved connection is left without its result file.
            connection.delete()
            return null
        }
    }

    fun getResultFile(connection: SavedConnection): File {
        // For example, id 42 gives saved_connection_42.json inside dir, even though the content is
        // gzipped.
        return File(dir, "saved_connection_" + connection.id + ".json")
    }

    override fun loadResult(connection: SavedConnection): ConnectionResult? {

        try {
            return getResultFile(connection).nullIfMissing()?.run { readResult(this) }
        } catch (e: IOException) {
            // Each of the three failures is checked with checkThrowable, reported to ErrorLogger,
            // and turned into a null result.
            e.checkThrowable()
            ErrorLogger.report(e)
        } catch (e: ClassCastException) {
            e.checkThrowable()
            ErrorLogger.report(e)
        } catch (e: ClassNotFoundException) {
            e.checkThrowable()
            ErrorLogger.report(e)
        }

        return null
    }

    fun readResult(file: File): ConnectionResult {
        // The !! turns a null from Gson into a NullPointerException, which loadResult does not
        // catch.
        return file.inputStream().buffered().use { input ->
            InputStreamReader(GZIPInputStream(input)).use {
                gson.fromJson(it, ConnectionResult::class.java)
            }
        }!!
    }

    fun writeResult(file: File, result: ConnectionResult) {
        // Closing the writer through use finishes the gzip stream and closes the file; without it
        // the gzip trailer would not be written.
        OutputStreamWriter(GZIPOutputStream(file.outputStream().buffered())).use { gson.toJson(result, it) }
    }
}
