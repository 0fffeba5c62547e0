/*
 * Performs one animated pager step: run suspends while the pager animates from its current page to
 * the one before it for kind 0, or to the one after it for any other kind. The target is computed
 * from currentPage when run begins.
 */
package app.calendar.ui

import androidx.compose.foundation.pager.PagerState

class PageStepCoroutine {
                    private val kind: Int

                    private val pagerState: PagerState

                    constructor(pagerState: PagerState, kind: Int) {
                        this.kind = kind
                        this.pagerState = pagerState
                    }

                    suspend fun run() {
                        when (kind) {
                            0 -> {
                                val target = pagerState.currentPage - 1
                                pagerState.animateScrollToPage(target)
                            }
                            else -> {
                                val target = pagerState.currentPage + 1
                                pagerState.animateScrollToPage(target)
                            }
                        }
                    }
                }
