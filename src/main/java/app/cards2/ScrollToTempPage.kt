/*
 * Two composables scroll a pager from a LaunchedEffect keyed on their inputs, so a change to
 * enabled or to the target reruns the effect and cancels the previous run. ScrollToTempPage jumps
 * without animation to the page before targetPage. ScrollToBriraLiaPage animates to the last page
 * of pageCount. Both wait 10 ms, skip when already on the target, and log failures instead of
 * throwing.
 */
package app.cards2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import timber.log.Timber
import kotlinx.coroutines.delay

@Composable
private fun ScrollToTempPage(
    enabled: Boolean,
    targetPage: Int,
    pagerState: androidx.compose.foundation.pager.PagerState,
    realtimeResult: MutableState<String>
) {
    LaunchedEffect(enabled, targetPage) {
        if (!enabled || targetPage <= 0) return@LaunchedEffect

        delay(10L)

        // targetPage counts from one here, so targetPage 3 scrolls to index 2.
        val targetPageIndex = targetPage - 1
        if (targetPageIndex < 0) return@LaunchedEffect
        if (pagerState.currentPage == targetPageIndex) return@LaunchedEffect

        try {
            pagerState.scrollToPage(targetPageIndex)
            Timber.i("DiscussScreen: 滚动到临时页面 $targetPageIndex (realtimeResult=${realtimeResult.value})")
        } catch (e: Exception) {
            Timber.e(e, "DiscussScreen: 滚动到临时页面 $targetPageIndex 失败")
        }
    }
}

// BriraLia 新增页面后以动画滚动到最后一页
@Composable
private fun ScrollToBriraLiaPage(
    enabled: Boolean,
    pageCount: Int,
    pagerState: androidx.compose.foundation.pager.PagerState
) {
    LaunchedEffect(enabled, pageCount) {
        if (!enabled || pageCount <= 0) return@LaunchedEffect

        delay(10L)

        val targetPageIndex = pageCount - 1
        if (targetPageIndex < 0 || pagerState.currentPage == targetPageIndex) return@LaunchedEffect

        try {
            pagerState.animateScrollToPage(targetPageIndex)
            Timber.i("DiscussScreen: BriraLia 滚动到新页面 $targetPageIndex")
        } catch (e: Exception) {
            Timber.e(e, "DiscussScreen: BriraLia 滚动到页面 $targetPageIndex 失败")
        }
    }
}
