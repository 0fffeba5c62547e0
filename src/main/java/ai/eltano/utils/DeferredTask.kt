/*
 * A function object whose work is chosen by index. Index 0 builds a Retrofit service for the
 * review version check, index 1 returns the jsonCodec of a FirmwareUpdateManager target, and any
 * other index logs a disk-full error, reports it to the monitor with the current recording mode
 * and stops recording on a SpeechRecordingManager target. target is cast to whatever the chosen
 * branch needs, so a target that does not match its index throws ClassCastException.
 */
package ai.eltano.utils

import com.squareup.moshi.Moshi
import state.SharedState
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * 按 index 分派的延迟任务
 */
internal class DeferredTask(private val target: Any, private val index: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (index) {
            0 -> {
                // 创建审核版本检查接口
                val moshi = Moshi.Builder().build()
                val client = OkHttpClient()
                val retrofit = Retrofit.Builder()
                    .baseUrl("https://backend.service.example/api/")
                    .client(client)
                    .addConverterFactory(MoshiConverterFactory.create(moshi))
                    .build()
                // A fresh Moshi, OkHttpClient and Retrofit instance are built on every invoke;
                // nothing is kept between calls.
                retrofit.create(ReviewEnvironmentBootstrapper.ReviewVersionCheckServer::class.java)
            }
            1 -> (target as FirmwareUpdateManager).jsonCodec
            else -> {
                // 磁盘空间不足时上报并停止录音
                val manager = target as SpeechRecordingManager
                SharedState.DEFAULT_KEY.error("磁盘空间不足，自动停止录音")
                manager.monitorClient.captureBusinessError(
                    "recording.disk_full",
                    "Disk full detected during encoding, auto-stopping",
                    mapOf("mode" to manager.currentRecordingMode.name)
                )
                manager.stopRecording()
                Unit
            }
        }
    }

}
