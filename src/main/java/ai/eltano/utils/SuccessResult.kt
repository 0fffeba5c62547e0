/*
 * Carries a nullable audio payload and an untyped response, and prints itself as Success.
 */
package ai.eltano.utils

import ai.eltano.server.model.Audio

// 成功结果
data class SuccessResult(
    val audioData: Audio?,
    val response: Any?
) : UtilsBase() {
    override fun toString(): String = "Success(audioData=$audioData, response=$response)"
}
