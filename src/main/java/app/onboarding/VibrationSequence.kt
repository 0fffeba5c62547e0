/*
 * Drives a timed onboarding sequence of vibrations, each paired with a batch of animations
 * launched on the caller's scope while run itself sleeps between stages. First comes a waveform
 * buzz and a pulse of modeBreathing to 1, then a wait that ends early once stopWaiting turns true,
 * then breathingActive is cleared. Next, two short buzzes 1 s apart start the alpha and then the
 * offset animations. After 1.5 s the two main Animatables snap to their icon targets and animate
 * to their intro targets alongside the position, fade and breathing animations. The launched
 * animations are never joined, so the stages are kept apart by delays alone.
 */
package app.onboarding

import android.content.Context
import android.os.VibrationEffect
import android.os.VibratorManager
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.FloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * 震动序列类，用于指挥整个动画序列
 *
 * @param context 用于获取震动服务
 * @param firstAnimatable 第一个动画控制器，先跳到 firstIconTarget，再动画到 firstIntroTarget
 * @param secondAnimatable 第二个动画控制器，先跳到 secondIconTarget，再动画到 secondIntroTarget
 * @param onFinished 序列结束后的回调函数
 * @param modeBreathing 呼吸阶段的动画控制器
 * @param stopWaiting 为 true 时提前结束开头的等待
 * @param breathingActive 控制第一阶段是否运行的标志
 * @param firstIconAlpha 第1次振动后动画到 1 的控制器
 * @param secondIconAlpha 第1次振动后动画到 0 的控制器
 * @param firstIconOffset 第2次振动后动画到 1 的控制器
 * @param secondIconOffset 第2次振动后动画到 -48 的控制器
 * @param firstIconTarget firstAnimatable 跳转的目标值
 * @param secondIconTarget secondAnimatable 跳转的目标值
 * @param iconOffsetTargetState 最后阶段开始时置为 true 的状态
 * @param iconPositionAnimatable 最后阶段动画到 80 的控制器
 * @param firstIntroTarget firstAnimatable 最后的动画目标值
 * @param secondIntroTarget secondAnimatable 最后的动画目标值
 * @param fadeAlphaTarget 最后阶段动画到 0 的控制器
 */
class VibrationSequence(
    val context: Context,
    val firstAnimatable: Animatable<Float, AnimationVector1D>,
    val secondAnimatable: Animatable<Float, AnimationVector1D>,
    val onFinished: () -> Unit,
    val modeBreathing: Animatable<Float, AnimationVector1D>,
    val stopWaiting: MutableState<Boolean>,
    val breathingActive: MutableState<Boolean>,
    val firstIconAlpha: Animatable<Float, AnimationVector1D>,
    val secondIconAlpha: Animatable<Float, AnimationVector1D>,
    val firstIconOffset: Animatable<Float, AnimationVector1D>,
    val secondIconOffset: Animatable<Float, AnimationVector1D>,
    val firstIconTarget: FloatState,
    val secondIconTarget: FloatState,
    val iconOffsetTargetState: MutableState<Boolean>,
    val iconPositionAnimatable: Animatable<Float, AnimationVector1D>,
    val firstIntroTarget: Float,
    val secondIntroTarget: Float,
    val fadeAlphaTarget: Animatable<Float, AnimationVector1D>
) {
    /**
     * Must be called from a coroutine, and the scope should outlive it, because the animations
     * launched there keep running on their own. The total time ranges from 3100 ms when
     * stopWaiting is already true (100+1000+1500+500) up to 4600 ms when it never becomes true.
     */
    suspend fun run(scope: CoroutineScope) {
        // Off and on durations in ms, starting with a 0 ms delay: three 50 ms pulses with 80 ms
        // gaps, 310 ms in all. Repeat index -1 plays the pattern once.
        val singleVibrationPattern = longArrayOf(0, 50, 80, 50, 80, 50)
        
        // 获取振动器
        val vibrator = try {
            // If the lookup fails, the as? cast and the catch leave vibrator null. Every buzz
            // below is then skipped, while the animations still run.
            val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
            vibratorManager?.defaultVibrator
        } catch (e: Exception) {
            null
        }
        
        try {
            if (vibrator != null) {
                vibrator.vibrate(VibrationEffect.createWaveform(singleVibrationPattern, -1))
            }
        } catch (e: Exception) {
            Timber.d(e, "模式震动执行失败")
        }
        
        // Launched rather than awaited, so the wait loop starts at once while the 500 ms pulse
        // plays.
        scope.launch { PulseAnimationTask(modeBreathing, 1).run() }
        
        // 等待 stopWaiting 置位，最多约1500ms
        var elapsed = 0L
        // Polls every 50 ms and stops once stopWaiting is true or after 30 checks. The wait is
        // therefore a multiple of 50 ms up to 1500 ms, and zero if the flag is already set.
        while (!stopWaiting.value && elapsed < 1500L) {
            delay(50)
            elapsed += 50
        }
        
        // 停止第一阶段
        breathingActive.value = false
        delay(100)
        
        // 第1次振动
        try {
            if (vibrator != null) {
                // A 25 ms buzz at amplitude 100 on the 1 to 255 scale.
                vibrator.vibrate(VibrationEffect.createOneShot(25, 100))
            }
        } catch (e: Exception) {
            Timber.d(e, "震动执行失败")
        }
        
        // Both alphas animate together over 500 ms, first to 1 and second to 0. The 1000 ms delay
        // below lets them finish 500 ms before the second buzz.
        scope.launch { PulseAnimationTask(firstIconAlpha, 2).run() }
        scope.launch { PulseAnimationTask(secondIconAlpha, 3).run() }
        
        // 等待1000ms
        delay(1000)
        
        // 第2次振动
        try {
            if (vibrator != null) {
                vibrator.vibrate(VibrationEffect.createOneShot(25, 100))
            }
        } catch (e: Exception) {
            Timber.d(e, "震动执行失败")
        }
        
        // The offsets move to 1 and -48 over 500 ms. The 1500 ms delay then leaves 1000 ms after
        // they end before the final stage.
        scope.launch { PulseAnimationTask(firstIconOffset, 4).run() }
        scope.launch { PulseAnimationTask(secondIconOffset, 5).run() }
        
        // 等待1500ms
        delay(1500)
        
        // The targets are read at this point, so any change to them during the earlier stages
        // takes effect. snapTo jumps without animating, so the animateTo calls below start from
        // these values.
        firstIconTarget.floatValue.let { target -> firstAnimatable.snapTo(target) }
        secondIconTarget.floatValue.let { target -> secondAnimatable.snapTo(target) }

        iconOffsetTargetState.value = true

        // These five animations start together and each lasts 500 ms: position to 80, the two main
        // values to their intro targets, fade to 0, and modeBreathing back to 0.
        scope.launch { PulseAnimationTask(iconPositionAnimatable, 6).run() }
        scope.launch { firstAnimatable.animateTo(firstIntroTarget, tween(500, easing = Easings.standard)) }
        scope.launch { secondAnimatable.animateTo(secondIntroTarget, tween(500, easing = Easings.standard)) }
        scope.launch { PulseAnimationTask(fadeAlphaTarget, 7).run() }
        scope.launch { PulseAnimationTask(modeBreathing, 0).run() }
        
        // 等待500ms后触发结束回调
        delay(500)
        // The preceding 500 ms delay matches the length of the final animations. It is timing
        // only, since the launched jobs are not awaited.
        onFinished()
    }
}
