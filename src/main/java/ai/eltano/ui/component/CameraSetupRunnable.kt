/*
 * Sets up the camera once the camera-provider future completes. It stores the provider, builds a
 * preview use case and an image-analysis use case, publishes each through its MutableState, and
 * binds both to the back camera for the given lifecycle owner. It runs as a listener that
 * ComposeEffectFunction adds on the context's main executor, and it reports the bind outcome as a
 * Boolean.
 */
package ai.eltano.ui.component

import analysis.AnalysisBuilder
import camera.ProcessCameraProvider
import core.CameraSelector
import core.ImageAnalysis
import core.Preview
import futures.FutureChain
import impl.ImageOutputConfig
import impl.OptionsBundle
import impl.PreviewConfig
import lifecycle.LifecycleOwner
import androidx.compose.runtime.MutableState
import usecase.PreviewBuilder

class CameraSetupRunnable(
    val future: FutureChain,
    val onReady: Function1<Any?, Any?>,
    val executor: LifecycleOwner,
    val onError: Function1<Any?, Any?>,
    val cameraState: MutableState<Any?>,
    val useCaseState: MutableState<Any?>,
    val analysisState: MutableState<Any?>,
    val resultState: MutableState<Any?>
) : Runnable {
    override fun run() {
        val provider = future.get() as ProcessCameraProvider
        cameraState.value = provider
        val builder = PreviewBuilder()
        val config = PreviewConfig(OptionsBundle.from(builder.mutableConfig))
        ImageOutputConfig.validateConfig(config)
        val preview = Preview(config)
        preview.surfaceProviderExecutor = Preview.DEFAULT_SURFACE_PROVIDER_EXECUTOR
        useCaseState.value = preview
        val imageAnalysis: ImageAnalysis = AnalysisBuilder(3).build()
        analysisState.value = imageAnalysis
        // onReady receives the analysis use case before binding starts, so it gets it even when
        // binding later throws.
        onReady.invoke(imageAnalysis)
        try {
            // unbindAll removes use cases from any earlier binding before these two are bound.
            provider.unbindAll()
            val selector = CameraSelector.DEFAULT_BACK_CAMERA
            provider.bindToLifecycle(executor,
                selector,
                useCaseState.value as Preview, imageAnalysis)

            val success = true
            resultState.value = success

            // The callback stored as onError receives the same Boolean written to resultState:
            // true here, false from the catch.
            onError.invoke(success)
        } catch (e: Exception) {
            val failResult = false
            resultState.value = failResult
            onError.invoke(failResult)
        }
    }

}
