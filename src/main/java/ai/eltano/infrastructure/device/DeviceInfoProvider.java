package ai.eltano.infrastructure.device;

/**
 * Platform abstraction for device information retrieval.
 */
public interface DeviceInfoProvider {
    /**
     * The application version string
     */
    String getAppVersion();

    /**
     * The CPU architecture
     */
    String getCpuArchitecture();

    /**
     * Current battery level
     */
    String getBatteryLevel();

    /**
     * Whether the device is rooted
     */
    boolean isRooted();

    /**
     * Total physical memory
     */
    String getTotalMemory();

    /**
     * Whether low power mode is enabled
     */
    boolean isLowPowerMode();

    /**
     * Whether the device is currently charging
     */
    boolean isCharging();

    /**
     * Whether the app is running in TestFlight
     */
    boolean isTestFlight();

    /**
     * Network connection type
     */
    String getNetworkType();

    /**
     * Whether a VPN connection is active
     */
    boolean isVpnActive();

    /**
     * Available disk space
     */
    String getAvailableDiskSpace();

    /**
     * Total disk space
     */
    String getTotalDiskSpace();

    /**
     * Available memory
     */
    String getAvailableMemory();

    /**
     * Screen brightness
     */
    int getScreenBrightness();

    /**
     * Native display refresh rate
     */
    int getScreenRefreshRate();

    /**
     * Whether the audio session is currently suspended by the OS while the app is backgrounded.
     */
    boolean isBackgroundAudioSuspended();

    /**
     * Whether the app is currently in the background.
     */
    boolean isAppInBackground();
}
