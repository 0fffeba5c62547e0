/*
 * Undoes a surface setup once the surface's consumer reports it is done. Kinds 0 and 1 reverse the
 * output registrations made by TaskRunner kinds 1 and 10: they close the output, take its surface
 * out of the owner's outputSurfaces map and unregister it from the renderer. Any other kind
 * releases a Surface together with its SurfaceTexture.
 */
package app.dispatch2;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SurfaceReleaseCallback implements functions.ValueConsumer {

    public final int kind;
    public final Object first;
    public final Object second;

    public SurfaceReleaseCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(Object arg) {
        switch (this.kind) {
            case 0:
                {
                    DetailHandler handler = (DetailHandler) first;
                    DetailRefreshLambda detailRefreshLambda = (DetailRefreshLambda) second;
                    camera.OutputEvent event = (camera.OutputEvent) arg;
                    // Removing from the map yields null when the output was never registered or
                    // was already removed. In that case the renderer is not touched, so a repeated
                    // event does not unregister twice.
                    detailRefreshLambda.close();
                    Surface surface = (Surface) handler.outputSurfaces.remove(detailRefreshLambda);
                    if (surface != null) {
                        BluetoothSimpleProtocolErrorHandler renderer = handler.renderer;
                        // Before unregistering, the renderer must be initialized and this code
                        // must be on the renderer's GL thread; both checks run first.
                        checks.ThreadChecks.checkFlag((AtomicBoolean) renderer.initialized, true);
                        checks.ThreadChecks.checkThread((Thread) renderer.glThread);
                        renderer.unregisterOutputSurface(surface, true);
                    }
                    return;
                }
            case 1:
                {
                    effects.DualTextureProcessor processor = (effects.DualTextureProcessor) first;
                    DetailRefreshLambda detailRefreshLambda = (DetailRefreshLambda) second;
                    camera.OutputEvent event = (camera.OutputEvent) arg;
                    detailRefreshLambda.close();
                    Surface surface = (Surface) processor.outputSurfaces.remove(detailRefreshLambda);
                    if (surface != null) {
                        BluetoothSimpleProtocolErrorHandler renderer = processor.renderer;
                        checks.ThreadChecks.checkFlag((AtomicBoolean) renderer.initialized, true);
                        checks.ThreadChecks.checkThread((Thread) renderer.glThread);
                        renderer.unregisterOutputSurface(surface, true);
                    }
                    return;
                }
            default:
                {
                    Surface surface = (Surface) first;
                    SurfaceTexture texture = (SurfaceTexture) second;
                    camera.SurfaceResult result = (camera.SurfaceResult) arg;
                    // Releases both the Surface and the SurfaceTexture it was built on once the
                    // consumer has reported its result.
                    surface.release();
                    texture.release();
                    return;
                }
        }
    }
}
