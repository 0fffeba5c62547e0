/*
 * Fetches the app configuration from the server, keeps it as JSON in an MMKV store, and holds it
 * in config. initConfig runs fetchConfig on the IO dispatcher, and a good response is passed
 * through saveConfig before config is set. If fetching or saving throws, initConfig falls back to
 * loadConfigFromLocal and returns whether config ended non-null. A false result from fetchConfig,
 * such as an HTTP error, is returned as is, with no local fallback.
 */
package ai.eltano.utils

import ai.eltano.server.AppServer
import ai.eltano.server.model.NetworkException
import ai.eltano.server.model.response.ConfigEnum
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.h
import com.tencent.mmkv.l
import com.tencent.mmkv.m
import com.tencent.mmkv.r
import com.squareup.moshi.Moshi
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.MmkvManager

object AppConfigLoader {
    
    /**
     * The store is obtained only on first access, and each use casts it to MMKV.
     */
    private val mmkvLazy = lazy { MmkvManager.getStore("app_config") }
    private val json = Moshi.Builder().build()
    
    /**
     * Volatile makes a value set on the IO thread visible to readers on other threads, and only
     * this object can set it.
     */
    @Volatile
    var config: ConfigEnum? = null
        private set
    
    /**
     * 保存配置数据到本地 MMKV 存储
     */
    fun saveConfig(ce: ConfigEnum) {
        try {
            val jsonString = json.adapter(ConfigEnum::class.java).toJson(ce)
            (mmkvLazy.value as MMKV).r("config_enum", jsonString)
            (mmkvLazy.value as MMKV).m(System.currentTimeMillis(), "config_timestamp")
            (mmkvLazy.value as MMKV).l(1, "config_version")
            ts.c_2.a.b("配置数据已保存到本地存储")
        } catch (e: Exception) {
            ts.c_2.a.d(e, "保存配置数据失败")
            // Rethrowing sends a save failure out of fetchConfig into initConfig's catch, which
            // then loads the stored copy.
            throw e
        }
    }
    
    /**
     * 检查是否是 UnknownHostException 错误
     */
    fun isUnknownHostError(e: Exception): Boolean {
        // The walk starts at e itself and follows the causes until one is null, so an
        // UnknownHostException nested at any depth matches.
        return generateSequence<Throwable>(e) { it.cause }.any { 
            it is UnknownHostException || 
            (it is NetworkException && it.cause is UnknownHostException)
        }
    }
    
    /**
     * 从本地 MMKV 存储加载配置数据
     */
    fun loadConfigFromLocal() {
        try {
            val jsonString = (mmkvLazy.value as MMKV).h("config_enum")
            // A null or empty stored value leaves config unchanged rather than clearing it.
            if (!jsonString.isNullOrEmpty()) {
                val ce = json.adapter(ConfigEnum::class.java).fromJson(jsonString) as ConfigEnum?
                config = ce
                ts.c_2.a.b("从本地存储加载配置成功")
            } else {
                ts.c_2.a.j("本地存储中没有配置数据")
            }
        } catch (e: Exception) {
            ts.c_2.a.d(e, "从本地存储加载配置失败")
            // A parse failure clears config, so initConfig then returns false.
            config = null
        }
    }
    
    /**
     * Fetches the configuration from the server: true when it was received, saved and made current,
     * false on an HTTP failure or a rejected/empty result. Network and other errors are logged and
     * rethrown to [initConfig].
     */
    private suspend fun fetchConfig(server: AppServer): Boolean {
        try {
            ts.c_2.a.b("从服务器获取应用配置...")
            val response = server.config()
            if (response.isSuccessful) {
                val baseResult = response.body()
                val data = baseResult?.data
                if (baseResult != null && baseResult.isSuccess() && data != null) {
                    saveConfig(data)
                    // Config is set only after saveConfig succeeds, so a failed save leaves the
                    // previous value in place.
                    config = data
                    ts.c_2.a.b("应用配置获取并保存成功")
                    return true
                }
                ts.c_2.a.j("获取应用配置失败：${baseResult?.msg}")
                return false
            }
            ts.c_2.a.j("获取应用配置失败：HTTP ${response.code()}")
            return false
        } catch (e: Exception) {
            if (isUnknownHostError(e)) {
                ts.c_2.a.k(e, "获取应用配置异常")
            } else {
                ts.c_2.a.d(e, "获取应用配置异常")
            }
            throw e
        }
    }

    /**
     * 初始化应用配置，失败时从本地加载
     */
    suspend fun initConfig(server: AppServer): Boolean {
        return try {
            ts.c_2.a.b("开始初始化应用配置...")
            withContext(Dispatchers.IO) { fetchConfig(server) }
        } catch (e: Exception) {
            if (isUnknownHostError(e)) {
                ts.c_2.a.k(e, "初始化应用配置失败")
            } else {
                ts.c_2.a.d(e, "初始化应用配置失败")
            }
            
            loadConfigFromLocal()
            // This is true when a stored config was parsed, or when one was already held and
            // nothing was stored.
            config != null
        }
    }
}
