/*
 * Boots the real App under Robolectric with MMKV shadowed, checks that its unique cleanup work is
 * queued, then seeds one recent card and one stray card detail and runs a CacheCleanupWorker once
 * by hand. The worker is built by the app's own worker factory, so it works on the cache the test
 * seeds through the app.
 */
package ai.eltano.cache

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.server.model.CardItem
import androidx.test.core.app.ApplicationProvider
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.cache.CacheManager
import app.util.MmkvManager
import app.util.ShadowMmkv
import com.google.common.util.concurrent.Futures
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.UUID
import java.util.concurrent.Executors

/**
 * Cache cleanup: App schedules the daily "cache_cleanup" work, and the worker that the app's Hilt worker
 * factory builds drops cached card details no list protects while keeping the recently opened ones.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class CacheCleanupWorkTest {

    /**
     * MMKV stores live in the shadow across tests, so each test resets them.
     */
    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun scheduledWorkerDropsUnprotectedCardDetails() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val scheduled = WorkManager.getInstance(app).getWorkInfosForUniqueWork("cache_cleanup").get()
        // Periodic work may already be running its first period.
        assertTrue(scheduled.single().state.toString(), scheduled.single().state in setOf(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING))

        // The cache is taken from the app's Hilt component; recordRecentAccess stores card 7 as
        // recently opened, which keeps its detail through the cleanup.
        val cache = (app.generatedComponent() as AppComponentImpl).networkClientProvider.get() as CacheManager
        cache.recordRecentAccess(CardItem(id = 7, title = "recent"))
        val store = MmkvManager.getStore("card_detail_cache")
        // A detail under the cache's key pattern with no list or recent access behind it, which
        // the worker must drop.
        store.encode("card_detail_99_v1", """{"id":99}""")

        val executor = Executors.newSingleThreadExecutor()
        // Hand-built parameters: no input data or tags, run attempt 1, and progress and foreground
        // updates answered at once with empty futures; the single-thread executor runs background
        // work and is shut down at the end.
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 1, 0, executor, Dispatchers.Default,
            WorkManagerTaskExecutor(executor), app.workManagerConfiguration.workerFactory,
            { _, _, _ -> Futures.immediateFuture(null) }, { _, _, _ -> Futures.immediateFuture(null) },
        )
        val worker = app.workManagerConfiguration.workerFactory
            .createWorkerWithDefaultFallback(app, CacheCleanupWorker::class.java.name, params) as CacheCleanupWorker

        // doWork is called directly, so the worker runs on the test thread instead of through
        // WorkManager's scheduling.
        assertTrue(worker.doWork() is ListenableWorker.Result.Success)
        assertFalse(store.containsKey("card_detail_99_v1"))
        assertEquals("recent", cache.loadCardDetail(7)?.title)
        executor.shutdown()
    }
}
