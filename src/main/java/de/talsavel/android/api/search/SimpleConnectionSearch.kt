/*
 * Runs a single streaming connection search over HTTP and hands the parsed results to the callback
 * in batches. run builds an Observable from NetworkOnSubscribe, which posts a JSON request built
 * from the SearchArgs, reads a length-prefixed stream of protobuf ConnectionModelList messages,
 * fills in passengers, formatted times and a past flag on each result, and emits them one by one.
 * The results are gathered into one-second lists on an io thread, passed through the overridable
 * wrapObservable hook and observeOnMain, and the non-empty lists go to a SearchSubscriber. cancel
 * disposes the subscription and completes the subject.
 */
package de.talsavel.android.api.search

import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.connection.ConnectionResultParser
import de.talsavel.android.model.connection.proto.ConnectionModelList

import app.analytics.LimitedSource
import app.analytics.TimeTextFormatter
import app.module.network.request.CallCancelAction
import app.module.network.request.CancellableSearchCallback
import app.module.network.request.ConnectionSearchClient
import app.module.network.request.SearchSubscriber
import app.module.network.request.SearchStreamProvider
import app.util.Marker
import app.util.formatIsoDate
import app.util.observeOnMain
import app.util.toEpochMillis

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers

import okhttp3.Call

import okio.buffer

import org.jetbrains.anko.doAsync
import org.json.JSONObject

import retrofit2.HttpException
import retrofit2.Response

import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

open class SimpleConnectionSearch(val args: SearchArgs,
                                  private val timeFormat: TimeTextFormatter,
                                  private val searchStreamProvider: SearchStreamProvider,
                                  callback: Observer<List<ConnectionResult>>) : CancellableSearchCallback(callback), Marker {

    init {
        // Evaluates the effective date; the value itself is not kept
        args.effectiveDate
    }

    private val passengers = args.passengers
    /**
     * Set by run; it stays null if cancel is called before run, and the safe call in cancel then
     * does nothing.
     */
    protected var disposable: Disposable? = null

    /**
     * Hook for subclasses to transform the batched stream before filtering; the default passes it
     * through unchanged.
     */
    protected open fun Observable<List<ConnectionResult>>.wrapObservable(): Observable<List<ConnectionResult>> {
        return this
    }

    final override fun cancel() {
        // Disposal runs on a background thread via doAsync, while completing the subject below
        // happens on the calling thread.
        doAsync {
            disposable?.dispose()
        }

        // The subject is completed only while cancelled is still false and hasTerminated reports
        // false, so a repeated cancel does not complete it again.
        if (!cancelled && !hasTerminated()) {
            subject.onComplete()
            cancelled = true
        }
    }

    override fun run() {
        // buffer groups the results emitted in each one-second window into a list; a window with
        // no results yields an empty list, which the filter below removes.
        val networkSource = Observable.create(NetworkOnSubscribe())
                .buffer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOnMain()

        val mappedObservable = networkSource.wrapObservable()

        disposable = mappedObservable
                .filter { it.isNotEmpty() }
                .subscribeWith(SearchSubscriber(this))
    }

    /**
     * The AtomicBoolean is set to true only after the whole body was read without disposal; the
     * same instance is handed to CallCancelAction together with the call.
     */
    inner class NetworkOnSubscribe : AtomicBoolean(), ObservableOnSubscribe<ConnectionResult>, Marker {
        /**
         * Reference instant for isInPast, shared by every result of this search.
         */
        private val createdAt = System.currentTimeMillis()

        override fun subscribe(emitter: ObservableEmitter<ConnectionResult>) {
            try {
                val call = newCall()
                // Disposing the emitter runs CallCancelAction, which ties the HTTP call to the
                // lifetime of the subscription.
                emitter.setDisposable(Disposables.fromAction(CallCancelAction(this, call)))

                // A blocking call; subscribeOn(Schedulers.io()) keeps it off the subscribing
                // thread.
                val response = call.execute()

                if (!response.isSuccessful) {
                    if (!emitter.isDisposed) {
                        // The error body and response are wrapped in a retrofit HttpException, so
                        // subscribers can see the HTTP status.
                        emitter.onError(HttpException(Response.error<Any>(response.body()!!, response)))
                    }

                    // Ends without onComplete, because the error already terminates the stream.
                    return
                }

                response.body()!!.source().use {
                    // Reads one length-prefixed message per pass until the body is exhausted or
                    // the subscriber disposes.
                    while (!emitter.isDisposed && !it.exhausted()) {
                        // Each message is prefixed with its length as a little-endian 64-bit value
                        val lengthBytes = it.readByteArray(8)
                        // The 0xff masks stop negative bytes from sign-extending; for the bytes
                        // 0x10, 0x01 and six zeros, the length is 0x0110 = 272.
                        val length = ((lengthBytes[7].toLong() and 0xffL) shl 56) or
                                ((lengthBytes[6].toLong() and 0xffL) shl 48) or
                                ((lengthBytes[5].toLong() and 0xffL) shl 40) or
                                ((lengthBytes[4].toLong() and 0xffL) shl 32) or
                                ((lengthBytes[3].toLong() and 0xffL) shl 24) or
                                ((lengthBytes[2].toLong() and 0xffL) shl 16) or
                                ((lengthBytes[1].toLong() and 0xffL) shl 8) or
                                (lengthBytes[0].toLong() and 0xffL)
                        // The decoder reads from the LimitedSource built over the stream with the
                        // decoded length, and its items are then turned into ConnectionResult
                        // objects.
                        val source = LimitedSource(it, length)
                        val searchResults = ConnectionModelList.ADAPTER.decode(source.buffer())
                        val messages = searchResults.items.map(ConnectionResultParser::fromProto)

                        if (!emitter.isDisposed) {
                            for (result in messages) {
                                prepareResult(result)

                                if (!emitter.isDisposed) {
                                    emitter.onNext(result)
                                }
                            }
                        }
                    }

                    if (!emitter.isDisposed) {
                        set(true)

                        // Disposal is checked again after the flag is set; the finally block
                        // disposes the emitter even if onComplete throws.
                        if (!emitter.isDisposed) {
                            try {
                                emitter.onComplete()
                            } finally {
                                (emitter as Disposable).dispose()
                            }
                        }
                    }
                }
            } catch (e: IOException) {
                // Network and stream read failures become onError unless the subscriber is already
                // gone.
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }

        private fun newCall(): Call {
            val requestBody = JSONObject()
            // The outbound date is always sent as an ISO string, even for an inbound search.
            requestBody.put("when", args.date.formatIsoDate())

            args.dateReturn?.formatIsoDate()?.let {
                requestBody.put("whenReturn", it)
                // Deeplinks are disabled only when a return date exists.
                requestBody.put("disableDeeplinks", true)
            }

            requestBody.put("from", args.from)
            requestBody.put("to", args.to)
            requestBody.put("passengers", args.passengers)
            requestBody.put("flexibility", 0)
            requestBody.put("radius", args.radius)
            requestBody.put("allTransports", true)
            requestBody.put("allowStored", true)
            requestBody.put("allowFlight", true)
            requestBody.put("allowFerry", true)
            requestBody.put("visibilityUpdates", 2)
            requestBody.put("allowDeletion", true)

            // -1, the SearchArgs default, means no sorting field is sent.
            if (args.sorting != -1) {
                requestBody.put("sorting", args.sorting)
            }

            // searchStreamProvider must be a ConnectionSearchClient, otherwise the cast throws
            // ClassCastException.
            return (searchStreamProvider as ConnectionSearchClient).postSearchRequest(requestBody, "proto/event-stream")
        }

        private fun prepareResult(result: ConnectionResult) {
            result.passengers = passengers

            result.departure?.let {
                result.cachedDepartureTime = timeFormat.format(it)
                // The departure is turned into epoch millis with departureOffset and compared with
                // createdAt, not with the current time.
                result.isInPast = it.toEpochMillis(result.departureOffset) < createdAt
            }

            result.arrival?.let {
                result.cachedArrivalTime = timeFormat.format(it)
            }

            // Recurses into steps, so nested results get the same passengers, formatted times and
            // past flag.
            result.steps?.forEach { prepareResult(it) }
        }
    }
}
