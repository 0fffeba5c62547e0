package app.cardlist

import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.RecordRepository
import ai.eltano.service.CardUpdateBus
import ai.eltano.service.UploadQueueManager
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.utils.UploadStateHolder
import androidx.lifecycle.ViewModel
import com.squareup.moshi.Moshi
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The card creation view model that the Hilt graph builds (SwitchingProvider2 case 4): text and
 * recorded cards are queued on [uploadQueueManager]; [message] is the notice the screen shows
 * (e.g. "queued for upload"), null when there is none.
 */
class CardCreationViewModel(
    val recordRepository: RecordRepository,
    val uploadQueueManager: UploadQueueManager,
    val uploadStateHolder: UploadStateHolder,
    val speechRecordingManager: SpeechRecordingManager,
    val moshi: Moshi,
    val monitorClient: MonitorClient,
    val cardUpdateBus: CardUpdateBus,
) : ViewModel() {

    val message = MutableStateFlow<String?>(null)
}
