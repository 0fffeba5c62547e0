/*
 * Cleans up an input surface created by TaskRunner kind 2 once the request reports its surface
 * result. It drops the request's state listener and executor under the request's lock, detaches
 * the frame listener, and releases the texture and surface. It then decrements the handler's input
 * surface count and calls releaseIfIdle.
 */
package app.dispatch2;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import camera.ClearQueueAction;

public final class TextureCleanupCallback implements functions.ValueConsumer {

    public final DetailHandler handler;
    public final ClearQueueAction request;
    public final SurfaceTexture texture;
    public final Surface surface;

    public TextureCleanupCallback(DetailHandler handler, ClearQueueAction request, SurfaceTexture texture, Surface surface) {
        this.handler = handler;
        this.request = request;
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public final void accept(Object obj) {
        DetailHandler handler = this.handler;
        ClearQueueAction request = this.request;
        SurfaceTexture texture = this.texture;
        Surface surface = this.surface;
        camera.SurfaceResult result = (camera.SurfaceResult) obj;
        synchronized (request.lock) {
            request.stateListener = null;
            request.stateListenerExecutor = null;
        }

        // The frame listener is detached before the texture is released, so the handler is not
        // called again through this texture.
        texture.setOnFrameAvailableListener((SurfaceTexture.OnFrameAvailableListener) null);
        texture.release();
        surface.release();
        // Undoes the increment made by TaskRunner kind 2. The decrement comes before
        // releaseIfIdle, so that call sees the updated count.
        handler.inputSurfaceCount--;
        handler.releaseIfIdle();
    }
}
