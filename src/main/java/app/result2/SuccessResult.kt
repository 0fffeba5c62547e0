package app.result2

import datasource.DataSource
import image.Image
import memory.MemoryCacheKey

/**
 * Holds the properties specific to a successful request.
 *
 * @param image The resulting [Image] from the request.
 * @param request The original [CardTaskContinuation].
 * @param dataSource What data source the [image] came from.
 * @param memoryCacheKey The [MemoryCacheKey] of the [image]'s corresponding memory cache entry.
 * @param diskCacheKey The key used for the [image]'s corresponding disk cache entry.
 * @param isSampled `true` if any part of the image was loaded with downsampling.
 * @param isPlaceholderCached Whether the placeholder was cached.
 */
class SuccessResult(
    override val image: Image,
    override val request: CardTaskContinuation,
    val dataSource: DataSource,
    val memoryCacheKey: MemoryCacheKey?,
    val diskCacheKey: String?,
    val isSampled: Boolean,
    val isPlaceholderCached: Boolean,
) : CardCategoryCompanion {
    /**
     * Two results are equal only when all seven properties match. The order of the checks affects
     * only how soon a mismatch returns, never the outcome.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SuccessResult) return false

        if (image != other.image) return false
        if (request != other.request) return false
        if (dataSource != other.dataSource) return false
        if (memoryCacheKey != other.memoryCacheKey) return false
        if (diskCacheKey != other.diskCacheKey) return false
        if (isSampled != other.isSampled) return false

        return isPlaceholderCached == other.isPlaceholderCached
    }

    /**
     * Uses the same seven properties as equals, so equal results always hash equally. Null cache
     * keys contribute 0, and Int overflow from the 31 multiplier simply wraps.
     */
    override fun hashCode(): Int {
        var result = image.hashCode()
        result = 31 * result + request.hashCode()
        result = 31 * result + dataSource.hashCode()
        result = 31 * result + (memoryCacheKey?.hashCode() ?: 0)
        result = 31 * result + (diskCacheKey?.hashCode() ?: 0)
        result = 31 * result + isSampled.hashCode()
        return 31 * result + isPlaceholderCached.hashCode()
    }

    /**
     * Lists every property in declaration order, matching the fields compared in equals.
     */
    override fun toString(): String = "SuccessResult(" +
        "image=$image, " +
        "request=$request, " +
        "dataSource=$dataSource, " +
        "memoryCacheKey=$memoryCacheKey, " +
        "diskCacheKey=$diskCacheKey, " +
        "isSampled=$isSampled, " +
        "isPlaceholderCached=$isPlaceholderCached)"
}
