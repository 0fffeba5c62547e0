/*
 * Retrofit API with one suspending call that posts a device-token registration body and receives
 * the HTTP Response around a BaseResult with an untyped payload.
 */
package ai.eltano.server;

import ai.eltano.server.model.BaseResult;
import ai.eltano.server.model.request.NotificationRegisterReq;

import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Notification API definitions.
 */
public interface NotificationServer {
    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path.
     */
    @POST("notification/register_device_token")
    Object registerDeviceToken(
            @Body NotificationRegisterReq request,
            Continuation<? super Response<BaseResult<Object>>> continuation
    );
}
