/*
 * Loads the app configuration through AppConfigLoader and writes the outcome to the shared log.
 * initAppConfig runs the load and, only when it reports success, calls logConfigInfo, which logs
 * the language, color, file format, client type and login platform of AppConfigLoader.config. Both
 * methods catch every Exception and log it, so a failed load or a failed log never reaches the
 * caller.
 */
package ai.eltano.utils

import ai.eltano.server.AppServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import state.SharedState

/**
 * 应用配置自动初始化器
 */
class AppConfigInitializer(
    private val appServer: AppServer
) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * 自动初始化配置
     */
    suspend fun initAppConfig() {
        try {
            SharedState.DEFAULT_KEY.info("开始初始化应用配置...")
            // A false result is only logged as a warning; the method then returns without changing
            // any configuration itself.
            val result = AppConfigLoader.initConfig(appServer)

            if (result) {
                SharedState.DEFAULT_KEY.info("应用配置初始化成功")
                logConfigInfo()
            } else {
                SharedState.DEFAULT_KEY.warn("应用配置初始化失败，将使用默认配置")
            }
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.errorWithCause(e, "应用配置初始化异常")
        }
    }

    /**
     * 获取配置信息并记录
     */
    fun logConfigInfo() {
        try {
            // 确保配置已加载
            if (AppConfigLoader.config == null) {
                // Loads from local storage only when no config is held yet; if config is still
                // null afterwards, the let block below logs nothing.
                AppConfigLoader.loadConfigFromLocal()
            }

            AppConfigLoader.config?.let { cfg ->
                SharedState.DEFAULT_KEY.info("当前配置信息:")
                SharedState.DEFAULT_KEY.info("- 支持的语言: ${cfg.language}")
                SharedState.DEFAULT_KEY.info("- 支持的颜色: ${cfg.color}")
                SharedState.DEFAULT_KEY.info("- 支持的文件格式: ${cfg.fileFormat}")
                SharedState.DEFAULT_KEY.info("- 客户端类型: ${cfg.clientType}")
                SharedState.DEFAULT_KEY.info("- 登录平台: ${cfg.loginPlatform}")
            }
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.errorWithCause(e, "记录配置信息失败")
        }
    }

}
