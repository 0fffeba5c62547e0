/*
 * Reads and writes BaseResult<LoginModel> with Moshi's generated adapters, covering a full login
 * answer, a bare error code and a user object that lacks required keys.
 */
package ai.eltano.server.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The login answer as the server sends it, read through the generated adapters that a plain
 * Moshi finds by name (BaseResultJsonAdapter, LoginModelJsonAdapter, ...).
 */
class BaseResultJsonAdapterTest {

    /**
     * The parameterized type lets Moshi find the generic BaseResult adapter with LoginModel as its
     * data type.
     */
    private val adapter: JsonAdapter<BaseResult<LoginModel>> = Moshi.Builder().build().adapter(
        Types.newParameterizedType(BaseResult::class.java, LoginModel::class.java)
    )

    /**
     * snake_case keys map to the camelCase properties checked below; unknown_key is skipped
     * without error.
     */
    private val loginJson = """
        {"code":2000,"msg":"ok","data":{"id":7,"username":"ann","email":"ann@example.com",
         "avatar":"","is_guide":true,"membership_plan_code":null,"unknown_key":[1,2],
         "jwt":{"access_token":"a.b.c","expires_in":3600}}}
    """.trimIndent()

    @Test
    fun readsLoginAnswerAndWritesItBack() {
        val result = adapter.fromJson(loginJson)!!
        // Code 2000 counts as success; 5002 in the next test does not.
        assertTrue(result.isSuccess())
        assertEquals("ok", result.msg)
        val user = result.data!!
        assertEquals(7, user.id)
        assertEquals("ann@example.com", user.email)
        assertTrue(user.isGuide)
        assertNull(user.membershipPlanCode)
        assertEquals("a.b.c", user.jwt?.accessToken)
        assertEquals(3600L, user.jwt?.expiresIn)

        // The round trip must give an equal value, so every field read here is also written back.
        assertEquals(result, adapter.fromJson(adapter.toJson(result)))
    }

    @Test
    fun absentFieldsTakeTheirDefaults() {
        val result = adapter.fromJson("""{"code":5002}""")!!
        assertFalse(result.isSuccess())
        assertEquals(5002, result.code)
        assertEquals("", result.msg)
        assertNull(result.data)
    }

    @Test(expected = JsonDataException::class)
    fun missingRequiredUserFieldFails() {
        // This user object has no email and no jwt; the login answer carried both, and a missing
        // required one makes the adapter throw.
        adapter.fromJson("""{"code":2000,"data":{"id":7,"username":"ann","avatar":"","is_guide":false,"membership_plan_code":"pro"}}""")
    }
}
