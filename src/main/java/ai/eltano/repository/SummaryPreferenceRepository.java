/*
 * Pairs a synchronous cached SummaryOptions, read by getCachedPreference and replaced by
 * cachePreference, with suspending create, fetch, update and delete calls. Each suspending call
 * resolves to a kotlin Result. Update and delete name the stored preference by its integer id.
 */
package ai.eltano.repository;

import kotlin.Result;

import kotlin.coroutines.Continuation;

import summary.SummaryOptions;

public interface SummaryPreferenceRepository {
    SummaryOptions getCachedPreference();

    void cachePreference(SummaryOptions summaryOptions);

    Object createPreference_gIAlu_s(SummaryOptions summaryOptions, Continuation<? super Result> continuation);

    Object getPreference_IoAF18A(Continuation<? super Result> continuation);

    Object updatePreference_0E7RQCE(int id, SummaryOptions summaryOptions, Continuation<? super Result> continuation);

    Object deletePreference_gIAlu_s(int id, Continuation<? super Result> continuation);
}
