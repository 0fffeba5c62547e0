/*
 * Answers device-information queries on Android by reading system services, Build constants,
 * system settings and the file system afresh on each call. Background state comes from the
 * BackgroundObserver flag and audio suspension from AudioSuspendObserver's suspended flag, both
 * only read here. Each query from total memory onward runs inside runCatching: on failure it logs
 * through SharedState.DEFAULT_KEY, reports the exception to monitorClient under a device.* tag,
 * and returns a fixed fallback instead of throwing.
 */
package app.device

import ai.eltano.infrastructure.device.DeviceInfoProvider
import ai.eltano.observability.core.MonitorClient
import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.PowerManager
import android.os.StatFs
import android.provider.Settings
import android.view.WindowManager
import state.SharedState
import device.AudioSuspendObserver
import java.io.File

/**
 * Android [DeviceInfoProvider] 实现，包含后台/暂停检测。
 */
class DeviceInfoCollector(
    private val context: Context,
    private val backgroundObserver: BackgroundObserver,
    private val audioSuspendObserver: AudioSuspendObserver,
    private val monitorClient: MonitorClient,
) : DeviceInfoProvider {

    /**
     * A constant string, not read from the installed package.
     */
    override fun getAppVersion(): String = "1.3.2"
    override fun isTestFlight(): Boolean = false

    // ---- 后台 / 音频暂停 ----
    override fun isAppInBackground(): Boolean = backgroundObserver.inBackground.get()
    /**
     * Reads the flag at call time; this class never sets it.
     */
    override fun isBackgroundAudioSuspended(): Boolean = audioSuspendObserver.suspended.get()

    // ---- 平台接口（捕获失败并报告后返回默认值）----
    override fun getCpuArchitecture(): String = Build.SUPPORTED_ABIS.firstOrNull().orEmpty()

    /**
     * Total RAM in bytes as a decimal string; also passes the new MemoryInfo to getMemoryInfo,
     * which fills it before totalMem is read.
     */
    override fun getTotalMemory(): String = runCatching {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo().also(am::getMemoryInfo)
        mi.totalMem.toString()
    }.getOrElse {
        SharedState.DEFAULT_KEY.log(it, "DeviceInfoProvider.memory.total failed, defaulting to 0")
        monitorClient.captureException(it, "device.memory.total", emptyMap())
        "0"
    }

    /**
     * Same lookup as total memory, but returns availMem.
     */
    override fun getAvailableMemory(): String = runCatching {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo().also(am::getMemoryInfo)
        mi.availMem.toString()
    }.getOrElse {
        SharedState.DEFAULT_KEY.log(it, "DeviceInfoProvider.memory.available failed, defaulting to 0")
        monitorClient.captureException(it, "device.memory.available", emptyMap())
        "0"
    }

    /**
     * Measures the data partition as block count times block size, both Long, so 1,000,000 blocks
     * of 4096 bytes give "4096000000" without Int overflow.
     */
    override fun getTotalDiskSpace(): String = runCatching {
        val stat = StatFs(Environment.getDataDirectory().path)
        (stat.blockCountLong * stat.blockSizeLong).toString()
    }.getOrElse {
        SharedState.DEFAULT_KEY.log(it, "DeviceInfoProvider.disk.total failed, defaulting to 0")
        monitorClient.captureException(it, "device.disk.total", emptyMap())
        "0"
    }

    /**
     * Uses availableBlocksLong, the blocks usable by the app, with the same Long multiplication as
     * the total.
     */
    override fun getAvailableDiskSpace(): String = runCatching {
        val stat = StatFs(Environment.getDataDirectory().path)
        (stat.availableBlocksLong * stat.blockSizeLong).toString()
    }.getOrElse {
        SharedState.DEFAULT_KEY.log(it, "DeviceInfoProvider.disk.available failed, defaulting to 0")
        monitorClient.captureException(it, "device.disk.available", emptyMap())
        "0"
    }

    /**
     * Checks Wi-Fi before cellular, so a network reporting both transports is "wifi"; null
     * capabilities give "none", the same string used as the failure fallback, so the two cases
     * look alike to callers.
     */
    override fun getNetworkType(): String = runCatching {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val net = cm.activeNetwork
        val caps = cm.getNetworkCapabilities(net)
        when {
            caps == null -> "none"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            else -> "other"
        }
    }.getOrElse {
        SharedState.DEFAULT_KEY.log(it, "DeviceInfoProvider.network.type failed, defaulting to none")
        monitorClient.captureException(it, "device.network.type", emptyMap())
        "none"
    }

    /**
     * False is returned both when not charging and when the read fails.
     */
    override fun isCharging(): Boolean =
        runCatching {
            val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
            bm.isCharging
        }.getOrElse {
            SharedState.DEFAULT_KEY.log(it, "DeviceInfoProvider.battery.charging failed, defaulting to false")
            monitorClient.captureException(it, "device.battery.charging", emptyMap())
            false
        }

    override fun getBatteryLevel(): String = runCatching {
        val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        // getIntProperty can return a value outside 0..100, such as Integer.MIN_VALUE when the
        // property is unsupported; coerceIn clamps it, so that case reports "0".
        val level = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        level.coerceIn(0, 100).toString()
    }.getOrElse {
        SharedState.DEFAULT_KEY.log(it, "DeviceInfoProvider.battery.level failed, defaulting to 0")
        monitorClient.captureException(it, "device.battery.level", emptyMap())
        "0"
    }

    override fun getScreenBrightness(): Int = runCatching {
        // Scales the 0–255 setting to a percentage with integer division: 128 gives 12800 / 255 =
        // 50, and 255 gives 100.
        val value = Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        (value * 100 / 255).coerceIn(0, 100)
    }.getOrElse {
        SharedState.DEFAULT_KEY.log(it, "screen brightness read failed")
        monitorClient.captureException(it, "device.screen_brightness", emptyMap())
        0
    }

    override fun getScreenRefreshRate(): Int = runCatching {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        @Suppress("DEPRECATION")
        val hz = wm.defaultDisplay.refreshRate
        // toInt truncates toward zero, so 59.94 Hz reports 59; any reading below 1 is raised to 1.
        val rounded = hz.toInt()
        if (rounded < 1) 1 else rounded
    }.getOrElse {
        SharedState.DEFAULT_KEY.log(it, "screen refresh rate read failed")
        monitorClient.captureException(it, "device.screen_refresh_rate", emptyMap())
        60
    }

    override fun isLowPowerMode(): Boolean = runCatching {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        pm.isPowerSaveMode
    }.getOrElse {
        SharedState.DEFAULT_KEY.log(it, "DeviceInfoProvider.power.save_mode failed, defaulting to false")
        monitorClient.captureException(it, "device.power.save_mode", emptyMap())
        false
    }

    override fun isRooted(): Boolean = runCatching {
        val rootPaths = listOf(
            "/system/xbin/su", "/system/bin/su", "/sbin/su",
            "/system/app/Superuser.apk", "/system/etc/init.d/99SuperSUDaemon"
        )
        // True if any listed su or superuser path exists, stopping at the first match, or if
        // Build.TAGS contains "test-keys"; a null TAGS counts as no match.
        rootPaths.any { File(it).exists() } ||
            Build.TAGS?.contains("test-keys") == true
    }.getOrElse {
        SharedState.DEFAULT_KEY.log(it, "isRooted check failed")
        monitorClient.captureException(it, "device.root_check", emptyMap())
        // An exception, for example a SecurityException from File.exists, is treated as not
        // rooted.
        false
    }

    override fun isVpnActive(): Boolean = runCatching {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = cm.getNetworkCapabilities(cm.activeNetwork)
        // Only the active network is checked; null capabilities do not equal true, so they give
        // false.
        caps?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
    }.getOrElse {
        SharedState.DEFAULT_KEY.log(it, "DeviceInfoProvider.network.vpn failed, defaulting to false")
        monitorClient.captureException(it, "device.network.vpn", emptyMap())
        false
    }
}
