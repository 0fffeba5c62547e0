/*
 * Retrofit service with one suspend call that asks client/check_version for a given platform and
 * returns the whole Response wrapping a BaseResult of VersionCheckRes.
 */
package ai.eltano.utils;

import ai.eltano.server.model.BaseResult;
import ai.eltano.server.model.response.VersionCheckRes;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Version check endpoint for the review environment
 */
interface ReviewEnvironmentBootstrapper$ReviewVersionCheckServer {
    /**
     * Because the return type is a Response, a non-2xx reply arrives as a Response rather than as
     * a thrown HttpException.
     */
    @GET("client/check_version")
    Object checkVersion(@Query("platform") String platform, kotlin.coroutines.Continuation<? super Response<BaseResult<VersionCheckRes>>> continuation);
}
