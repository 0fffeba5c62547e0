/*
 * Suspending tag operations that each resolve to a kotlin Result: listing all tags, a full update
 * from a TagUpdateRequest, and a partial update sending only the given field map.
 */
package ai.eltano.repository;

import ai.eltano.server.model.request.TagUpdateRequest;

import kotlin.Result;

import java.util.Map;

import kotlin.coroutines.Continuation;

public interface TagRepository {
    Object getTagList_IoAF18A(Continuation<? super Result> continuation);

    Object updateTag_0E7RQCE(int id, TagUpdateRequest request, Continuation<? super Result> continuation);

    Object updateTagPartial_0E7RQCE(int id, Map<String, ? extends Object> fieldsToUpdate, Continuation<? super Result> continuation);
}
