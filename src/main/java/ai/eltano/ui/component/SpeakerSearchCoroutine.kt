package ai.eltano.ui.component

import ai.eltano.server.model.response.SpeakerListItem
import ai.eltano.ui.detail.DetailViewModel
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

// Waits for this step's share of the duration, then animates 0 -> 1 -> 0 with a repeating keyframe spec.
suspend fun animateSpeakerSteps(step: Int, duration: Int, source: List<*>, query: Animatable<Float, AnimationVector1D>) {
    // Integer division comes first: duration 900 with 3 items and step 2 waits 600 ms. An empty
    // source throws ArithmeticException.
    delay((duration / source.size) * step.toLong())
    val target = 1.0f
    val easing = LinearEasing
    // The peak sits at half the duration, for example 450 of 900.
    val keyframes = keyframes<Float> {
        durationMillis = duration
        0.0f at 0 using easing
        target at duration / 2 using easing
        0.0f at duration using easing
    }
    val pulseSpec = infiniteRepeatable(keyframes, RepeatMode.Restart)
    query.animateTo(target, pulseSpec)
}

// Uses the existing speaker whose name equals the trimmed query, otherwise adds a new one;
// on failure the error message is put into the UI state.
suspend fun searchSpeaker(query: String, viewModel: DetailViewModel, step: Int, duration: Int) {
    val dispatcher = viewModel.pendingMutationStore
    val speakers = viewModel.speakers.value as Iterable<*>
    val item = speakers.firstOrNull {
        (it as SpeakerListItem).name == query.trim().toString()
    } as SpeakerListItem?
    val result = if (item != null) {
        dispatcher.bindCardSpeaker(step, item.id, duration)
    } else {
        dispatcher.createSpeaker(step, query, duration)
    }
    if (result.isSuccess) {
        viewModel.loadCardDetail(step)
    } else {
        val state = viewModel.uiStateFlow
        val error = result.exceptionOrNull()
        state.update { it.copy(error = error?.message) }
    }
}
