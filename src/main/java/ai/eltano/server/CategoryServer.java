package ai.eltano.server;

import ai.eltano.server.model.BaseResult;
import ai.eltano.server.model.response.Category;

import java.util.List;

import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.GET;

/**
 * Retrofit interface for category endpoints
 */
public interface CategoryServer {
    
    /**
     * Get category list
     * 
     * @return Category list response
     */
    @GET("category")
    Object getCategoryList(
            Continuation<? super Response<BaseResult<List<Category>>>> continuation
    );
}
