/*
 * Config provider that also exposes a UseCaseConfig.
 */
package camera.usecase;

import cameracore.ConfigProvider;

public interface UseCaseConfigProvider extends ConfigProvider {
    UseCaseConfig getUseCaseConfig();
}
