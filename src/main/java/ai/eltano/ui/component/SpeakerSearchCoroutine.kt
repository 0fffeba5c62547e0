package ai.eltano.ui.component

import ai.eltano.server.model.response.SpeakerListItem
import ai.eltano.ui.detail.DetailViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

// Waits for this step's share of the duration, then animates 0 -> 1 -> 0 with a repeating keyframe spec.
suspend fun animateSpeakerSteps(step: Int, duration: Int, source: List<*>, query: n3.d_2) {
    // Integer division comes first: duration 900 with 3 items and step 2 waits 600 ms. An empty
    // source throws ArithmeticException.
    delay((duration / source.size) * step.toLong())
    val target = 1.0f
    val keyframes = n3.k0_2()
    keyframes.a = duration
    val startFrame = keyframes.a(0, 0.0f)
    val easing = n3.z_2.d
    startFrame.b = easing
    // The peak sits at half the duration, for example 450 of 900.
    keyframes.a(duration / 2, target).b = easing
    keyframes.a(duration, 0.0f).b = easing
    val pulseSpec = n3.e_2.p(n3.l0_2(keyframes), n3.t0_2.Restart, 4)
    n3.d_2.c(query, target, pulseSpec, null, 12)
}

// Uses the existing speaker whose name equals the trimmed query, otherwise adds a new one;
// on failure the error message is put into the UI state.
suspend fun searchSpeaker(query: String, viewModel: DetailViewModel, step: Int, duration: Int) {
    val dispatcher = viewModel.speakerRepository
    val speakers = viewModel.speakerList().value as Iterable<*>
    val item = speakers.firstOrNull {
        (it as SpeakerListItem).name == em.q_2.I0(query).toString()
    } as SpeakerListItem?
    val result = if (item != null) {
        dispatcher.assignSpeaker(step, item.id, duration)
    } else {
        dispatcher.addSpeaker(step, query, duration)
    }
    if (result !is gl.m_2) {
        viewModel.refresh(step)
    } else {
        val state = viewModel.uiState
        val error = gl.n_2.b(result)
        state.update { it.copy(error = error?.message) }
    }
}
