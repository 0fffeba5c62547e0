package app.cards2

import ai.eltano.repository.AsrRepository
import ai.eltano.repository.CardRepository
import ai.eltano.service.UploadQueueManager
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.utils.UploadStateHolder
import androidx.lifecycle.ViewModel
import com.squareup.moshi.Moshi
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * The discuss ("ask") view model that the Hilt graph builds (SwitchingProvider2 case 11).
 * Questions go into [discussStore]; their recordings come from [recorder] and are queued on
 * [uploadQueue] (see CreateDiscussCoroutine).
 */
class AskState(
    val cardRepository: CardRepository,
    val asrRepository: AsrRepository,
    val moshi: Moshi,
    val discussStore: UploadStateHolder,
    val recorder: SpeechRecordingManager,
    val uploadQueue: UploadQueueManager,
) : ViewModel() {

    /**
     * Keys of discuss tasks already queued, so a repeated send of the same question (same entry
     * and start time) is not uploaded twice.
     */
    val processedTaskKeys: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())
}
