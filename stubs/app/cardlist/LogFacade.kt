// The first commit's short log helpers logd/logi/logw/loge (called without a tag in app.cardlist), standing
// for Timber's debug/info/warn/error through the app's Timber entry state.SharedState.
package app.cardlist

import state.SharedState

internal fun logd(message: String) = SharedState.DEFAULT_KEY.debug(message)

internal fun logw(message: String) = SharedState.DEFAULT_KEY.warn(message)

internal fun logi(message: String) = SharedState.DEFAULT_KEY.info(message)

internal fun loge(message: String) = SharedState.DEFAULT_KEY.error(message)
