package ai.eltano.server;

import ai.eltano.server.model.BaseResult;
import ai.eltano.server.model.request.TagCreateReq;
import ai.eltano.server.model.request.TagUpdateRequest;
import ai.eltano.server.model.response.Tag;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit interface for tag endpoints.
 */
public interface TagServer {

    /**
     * Create a tag.
     *
     * @param request Tag create request
     * @return Tag response wrapped in BaseResult
     */
    @POST("tag")
    Object createTag(
            @Body TagCreateReq request,
            Continuation<? super Response<BaseResult<Tag>>> continuation
    );

    /**
     * Get tag list.
     *
     * @return Tag list response
     */
    @GET("tag")
    Object getTagList(
            Continuation<? super Response<BaseResult<List<Tag>>>> continuation
    );

    /**
     * Update a tag (full update)
     *
     * @param id       Tag ID
     * @param request  Tag update request
     * @return Updated tag response
     */
    @PATCH("tag/{id}")
    Object updateTag(
            @Path("id") int id,
            @Body TagUpdateRequest request,
            Continuation<? super Response<BaseResult<Tag>>> continuation
    );

    /**
     * Update a tag (partial update)
     *
     * @param id    Tag ID
     * @param fieldsToUpdate Map of fields to update
     * @return Updated tag response
     */
    @PATCH("tag/{id}")
    Object updateTagPartial(
            @Path("id") int id,
            @Body Map<String, Object> fieldsToUpdate,
            Continuation<? super Response<BaseResult<Tag>>> continuation
    );

    /**
     * Delete a tag.
     *
     * @param id Tag ID
     * @return Delete response wrapped in BaseResult
     */
    @DELETE("tag/{id}")
    Object deleteTag(
            @Path("id") int id,
            Continuation<? super Response<BaseResult<Object>>> continuation
    );
}
