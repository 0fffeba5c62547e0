package summary

import ai.eltano.model.SummaryDetailLevel
import ai.eltano.model.SummaryStructure
import ai.eltano.model.SummaryStyle
import ai.eltano.repository.SummaryPreferenceRepository
import ai.eltano.repository.getPreference
import ai.eltano.server.SummaryPreferenceServer
import app.card.repository.SummaryPreferenceRepositoryImpl
import app.util.FakeBackend
import app.util.ShadowMmkv
import com.squareup.moshi.Moshi
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The stored summary preference as the first commit's SummaryPreferenceRepositoryImpl reads it (getPreference, as
 * DetailLoadCoroutine2 asks it; GET
 * summary_preference/info, fake backend): the server's option values map back to their constants; anything else
 * (a constant's name, an unknown value) is ignored (null), and missing requirements give an empty text.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class SummaryParsersTest {

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun serverValuesMapToConstantsUnknownOnesAreIgnored() = runBlocking {
        val backend = FakeBackend()
        val repository: SummaryPreferenceRepository = SummaryPreferenceRepositoryImpl(backend.service(SummaryPreferenceServer::class.java), Moshi.Builder().build())
        backend.answer(
            "GET /summary_preference/info",
            """{"code":2000,"data":{"id":4,"preferences":{"expression_style":"concise","detail_level":"detailed","structure_type":"step_by_step"},"custom_requirements":"bullets"}}""",
        )
        val known = repository.getPreference().getOrThrow()!!
        assertEquals(SummaryStyle.CONCISE, known.style)
        assertEquals(SummaryDetailLevel.DETAILED, known.detailLevel)
        assertEquals(SummaryStructure.STEP_BY_STEP, known.structure)
        assertEquals("bullets", known.customRequirements)

        backend.answer(
            "GET /summary_preference/info",
            """{"code":2000,"data":{"id":4,"preferences":{"expression_style":"CONCISE","detail_level":"verbose","structure_type":""}}}""",
        )
        val unknown = repository.getPreference().getOrThrow()!!
        assertNull(unknown.style)
        assertNull(unknown.detailLevel)
        assertNull(unknown.structure)
        assertEquals("", unknown.customRequirements)
    }
}
