/*
 * A suspend lambda with three bodies chosen by kind, each moving the pager in CardListViewModel to
 * pageIndex. Kind 0 waits for layout, then snaps to the clamped page with zero offset; kind 1
 * animates with a tween spec built here; every other kind animates with a null spec. label records
 * where a suspended run resumes, and create copies the captured fields into a new instance so each
 * invoke starts at label 0.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.pairing.ui

import app.state.AnimationSpec
import animation.AnimationSpecs
import app.state.Easing
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import preconditions.Checks
import scroll.ScrollingScope

/**
 * pageIndex is not checked here: kind 0 clamps it through the view model, while the animated kinds
 * pass it as is.
 */
class PagerScrollCoroutine(
	@JvmField val pagerState: CardListViewModel,
	@JvmField val pageIndex: Int,
	k: Continuation<*>?,
	@JvmField val kind: Int
) : SuspendLambda(2, k as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
	/**
	 * 0 means not started and 1 means resumed after the single suspension; any other value throws.
	 */
	@JvmField var label = 0

	/**
	 * The receiver o is ignored; any kind other than 0 or 1 produces a kind-2 copy.
	 */
	override fun create(o: Any?, k: Continuation<*>): Continuation<Unit> {
		when (kind) {
			0 -> return PagerScrollCoroutine(pagerState, pageIndex, k, 0)
			1 -> return PagerScrollCoroutine(pagerState, pageIndex, k, 1)
		}
		return PagerScrollCoroutine(pagerState, pageIndex, k, 2)
	}

	/**
	 * Returns Unit when the body finishes without suspending, or COROUTINE_SUSPENDED; kind 0
	 * expects a ScrollingScope receiver and the others a CoroutineScope, though none of them uses
	 * it.
	 */
	override fun invoke(out_: Any?, k: Any?): Any? {
		when (kind) {
			0 -> return (create(out_ as ScrollingScope, k as Continuation<*>) as PagerScrollCoroutine).invokeSuspend(Result.success(Unit))
			1 -> return (create(out_ as CoroutineScope, k as Continuation<*>) as PagerScrollCoroutine).invokeSuspend(
				Result.success(Unit)
			)
		}
		return (create(out_ as CoroutineScope, k as Continuation<*>) as PagerScrollCoroutine).invokeSuspend(Result.success(Unit))
	}

	override fun invokeSuspend(o: Result<Any?>): Any? {
		when (kind) {
			0 -> {
				val coroutine_suspended = COROUTINE_SUSPENDED
				when (label) {
					0 -> {
						// Rethrows a failure handed in with the result before any work is done.
						o.getOrThrow()
						// label is set before the call, so a resume after suspension enters branch
						// 1 instead of awaiting layout again.
						label = 1
						if (pagerState.awaitLayout(this) == coroutine_suspended) return coroutine_suspended
					}
					1 -> o.getOrThrow()
					else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
				}
				// The fraction is fixed at 0.0, inside -0.5 to 0.5, so the check passes.
				val offsetFraction = 0.0
				if (!(-0.5 <= offsetFraction) || !(offsetFraction <= 0.5)) {
					Checks.fail("pageOffsetFraction 0.0 is not within the range -0.5 to 0.5")
				}
				// Snaps to the clamped page with zero offset, only after layout is available.
				pagerState.snapToPage(0.0f, pagerState.clampPage(pageIndex), true)
				return Unit
			}
			1 -> {
				val coroutine_suspended = COROUTINE_SUSPENDED
				when (label) {
					0 -> {
						o.getOrThrow()
						val s: AnimationSpec = AnimationSpecs.tween(
							200,
							2,
							Easing.standard
						)
						// Set before animating so that a resume only rethrows a failure and
						// returns.
						label = 1
						if (CardListViewModel.animateScrollToPage(pagerState, pageIndex, s, this, 2) == coroutine_suspended) return coroutine_suspended
					}
					1 -> o.getOrThrow()
					else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
				}
				return Unit
			}
		}
		// Reached for every kind other than 0 and 1.
		val coroutine_suspended = COROUTINE_SUSPENDED
		when (label) {
			0 -> {
				o.getOrThrow()
				label = 1
				if (CardListViewModel.animateScrollToPage(pagerState, pageIndex, null, this, 6) == coroutine_suspended) return coroutine_suspended
			}
			1 -> o.getOrThrow()
			else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
		}
		return Unit
	}
}
