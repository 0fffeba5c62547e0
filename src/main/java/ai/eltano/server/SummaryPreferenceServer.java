/*
 * Retrofit API for summary preferences: create by POST, fetch by GET, update by PATCH and remove
 * by DELETE. Each call suspends and resumes with the HTTP Response around a BaseResult, so callers
 * must check the HTTP status as well as the body.
 */
package ai.eltano.server;

import ai.eltano.server.model.BaseResult;
import ai.eltano.server.model.request.SummaryPreferenceCreateReq;
import ai.eltano.server.model.request.SummaryPreferenceUpdateReq;
import ai.eltano.server.model.response.SummaryPreferenceRes;

import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SummaryPreferenceServer {
    @POST("summary_preference")
    Object createSummaryPreference(
            @Body SummaryPreferenceCreateReq request,
            Continuation<? super Response<BaseResult<SummaryPreferenceRes>>> continuation
    );

    /**
     * Takes no id and no body and always reads the fixed info path, whereas update and delete put
     * the id in the URL.
     */
    @GET("summary_preference/info")
    Object getSummaryPreference(
            Continuation<? super Response<BaseResult<SummaryPreferenceRes>>> continuation
    );

    /**
     * Retrofit puts the id in the {id} segment, so id 5 requests summary_preference/5, and the
     * update request is sent as the body.
     */
    @PATCH("summary_preference/{id}")
    Object updateSummaryPreference(
            @Path("id") int id,
            @Body SummaryPreferenceUpdateReq request,
            Continuation<? super Response<BaseResult<SummaryPreferenceRes>>> continuation
    );

    /**
     * The payload is typed Object, so no SummaryPreferenceRes comes back from a delete.
     */
    @DELETE("summary_preference/{id}")
    Object deleteSummaryPreference(
            @Path("id") int id,
            Continuation<? super Response<BaseResult<Object>>> continuation
    );
}
