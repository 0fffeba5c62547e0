/*
 * Suspending category-list fetch whose outcome arrives as a kotlin Result.
 */
package ai.eltano.repository;

import kotlin.Result;

import kotlin.coroutines.Continuation;

public interface CategoryRepository {
    Object getCategoryList_IoAF18A(Continuation<? super Result> continuation);
}
