/*
 * Collects many unrelated single-method callbacks in one class, so one instance can serve as a
 * request-param extractor, an operation-snapshot factory, an executor shutdown action, an event
 * encoder or a task-result handler. Only the request-param extractor reads the constructor value
 * `a`, which picks the request type to route to a helper on `HttpJsonSpeechStub`. Every other
 * override ignores `a` and casts its argument straight to the type it expects. A caller that
 * passes the wrong type gets a ClassCastException.
 */
package com.google.cloud.speech.v2.stub

import android.util.Log

import com.google.api.gax.httpjson.FieldsExtractor
import com.google.api.gax.httpjson.OperationSnapshotFactory
import com.google.api.gax.longrunning.OperationSnapshot
import com.google.api.gax.rpc.RequestParamsExtractor
import com.google.cloud.location.ListLocationsRequest
import com.google.cloud.speech.v2.CreatePhraseSetRequest
import com.google.cloud.speech.v2.DeleteCustomClassRequest
import com.google.cloud.speech.v2.DeletePhraseSetRequest
import com.google.cloud.speech.v2.DeleteRecognizerRequest
import com.google.cloud.speech.v2.GetCustomClassRequest
import com.google.cloud.speech.v2.GetPhraseSetRequest
import com.google.cloud.speech.v2.ListCustomClassesRequest
import com.google.cloud.speech.v2.ListPhraseSetsRequest
import com.google.cloud.speech.v2.ListRecognizersRequest
import com.google.cloud.speech.v2.UndeleteCustomClassRequest
import com.google.cloud.speech.v2.UndeletePhraseSetRequest
import com.google.cloud.speech.v2.UndeleteRecognizerRequest
import com.google.cloud.speech.v2.UpdateCustomClassRequest
import com.google.cloud.speech.v2.UpdatePhraseSetRequest

import d5.CreateCardContinuation

import app.dispatch5.CardStatusResult
import app.dispatch5.CardListLambdaB
import app.dispatch5.StatusCodes

import gh.CardCategoryCompanion

import gj.DetailHandler
import gj.FileInfo
import gj.CurrentTransferProgress

import ia.BleService

import java.util.concurrent.ExecutorService

import o9.CardTaskContinuation

import app.proto.FailureResult

import zh.CardRemovalResult

/**
 * `a` is fixed at construction and only chooses the branch in extract(request: Any).
 */
class d_2(@JvmField val a: Int) : RequestParamsExtractor<Any>, OperationSnapshotFactory<Any, Any>,
    FieldsExtractor<UndeleteRecognizerRequest, Any?>, CreateCardContinuation, BleService, CardTaskContinuation,
    zh.ComponentFactory, gh.TaskContinuation, CardListLambdaB, mf.Action {

    /**
     * The target argument is dropped, so this behaves exactly like the primary constructor.
     */
    constructor(target: Any?, a: Int) : this(a)

    /**
     * shutdown stops new submissions but lets tasks already submitted run to completion.
     */
    override fun accept(t: Any) {
        (t as ExecutorService).shutdown()
    }

    override fun apply(t: Any): ByteArray {
        val event = t as FileInfo
        // The encoder turns the event into a string, the debug line is logged, and the string is
        // converted to bytes with the shared charset.
        return CurrentTransferProgress.encoder.encode(event).also {
            Log.d("FirebaseSessions", "Session Event Type: ${DetailHandler.SESSION_START}")
        }.toByteArray(em.StringCharsets.CHARSET)
    }

    override fun b(factory: b7.LoaderFactory): CardStatusResult {
        return CardStatusResult(factory, StatusCodes.INSTANCE)
    }

    override fun cancel() {}

    override fun create(request: Any, response: Any): OperationSnapshot {
        return HttpJsonSpeechStub.y2(request as DeleteRecognizerRequest, response as FailureResult)
    }

    override fun d(container: CardRemovalResult): Any {
        // Gathers every instance registered under the VersionEntry key to pass to the builder with
        // the registry.
        val set = container.allInstances(zh.QualifiedKey.of(ej.VersionEntry::class.java))
        // Lazily create the shared registry with double-checked locking
        var registry = ej.VersionRegistry.instance
        if (registry == null) {
            synchronized(ej.VersionRegistry::class.java) {
                // Read again under the lock because another thread may have created the registry
                // after the unsynchronized check, which would otherwise produce two registries.
                registry = ej.VersionRegistry.instance
                if (registry == null) {
                    registry = ej.VersionRegistry(0)
                    ej.VersionRegistry.instance = registry
                }
            }
        }
        return ej.UserAgentBuilder(set, registry)
    }

    /**
     * Returns true on success even when the report file cannot be deleted, which only logs a
     * warning; returns false only when the task itself failed.
     */
    override fun e(task: CardCategoryCompanion): Any = if (task.isSuccessful()) {
        (task.getResult() as fi.SessionReport).also {
            val logger = ci.CrashLogger.instance
            logger.debug("Crashlytics report successfully enqueued to DataTransport: ${it.sessionId}")
            val reportFile = it.reportFile
            if (reportFile.delete()) logger.debug("Deleted report file: ${reportFile.path}")
            else logger.warn("Crashlytics could not delete report file: ${reportFile.path}", null)
        }
        true
    } else {
        Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException())
        false
    }

    override fun extract(request: UndeleteRecognizerRequest): Any? {
        return HttpJsonSpeechStub.L0(request)
    }

    override fun g(): Array<ia.StreamParser> {
        return arrayOf(db.ContainerParser())
    }

    /**
     * Example: a = 6 casts the request to CreatePhraseSetRequest; 3 has no branch, so a = 3, a
     * negative value or anything above 12 treats the request as a ListLocationsRequest.
     */
    override fun extract(request: Any): Map<String, String> {
        return when (a) {
            0 -> HttpJsonSpeechStub.h2(request as ListCustomClassesRequest)
            1 -> HttpJsonSpeechStub.v1(request as GetCustomClassRequest)
            2 -> HttpJsonSpeechStub.a1(request as UpdateCustomClassRequest)
            4 -> HttpJsonSpeechStub.z2(request as DeleteCustomClassRequest)
            5 -> HttpJsonSpeechStub.j2(request as UndeleteCustomClassRequest)
            6 -> HttpJsonSpeechStub.B2(request as CreatePhraseSetRequest)
            7 -> HttpJsonSpeechStub.o1(request as ListPhraseSetsRequest)
            8 -> HttpJsonSpeechStub.G1(request as GetPhraseSetRequest)
            9 -> HttpJsonSpeechStub.r2(request as UpdatePhraseSetRequest)
            10 -> HttpJsonSpeechStub.q2(request as ListRecognizersRequest)
            11 -> HttpJsonSpeechStub.O0(request as DeletePhraseSetRequest)
            12 -> HttpJsonSpeechStub.Y(request as UndeletePhraseSetRequest)
            else -> HttpJsonSpeechStub.I1(request as ListLocationsRequest)
        }
    }
}
