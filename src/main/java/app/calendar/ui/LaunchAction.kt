/*
 * A click action that starts a coroutine in the given scope to animate the pager one page back
 * when kind is 0, or forward otherwise. Each call launches a new coroutine and returns at once,
 * leaving the step itself to PageStepCoroutine.
 */
package app.calendar.ui

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// kind 为 0 时翻到上一页，否则翻到下一页
class LaunchAction : () -> Unit {
                    private val kind: Int

                    private val scope: CoroutineScope

                    private val pagerState: PagerState

                    constructor(scope: CoroutineScope, pagerState: PagerState, kind: Int) {
                        this.kind = kind
                        this.scope = scope
                        this.pagerState = pagerState
                    }

                    override fun invoke() {
                        when (kind) {
                            // Any non-zero kind is passed on as 1.
                            0 -> scope.launch { PageStepCoroutine(pagerState, 0).run() }
                            else -> scope.launch { PageStepCoroutine(pagerState, 1).run() }
                        }
                    }
                }
