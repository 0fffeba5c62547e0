package ai.eltano.ui.detail

/**
 * State of the detail screen's share-link request ([DetailViewModel.uploadStatusFlow]):
 * [DetailSingleton] while idle, [SuccessState] with the link once the share is created,
 * [DetailErrorResult] with a user-facing message when it failed.
 */
abstract class DetailActionState

/** The share was created; [data] is the share link. */
class SuccessState(@JvmField val data: Any?) : DetailActionState() {
    override fun toString(): String = "Success(data=$data)"
}

/** The share could not be created; [message] says why, for a toast. */
class DetailErrorResult(@JvmField val message: String) : DetailActionState() {
    override fun toString(): String = "Error(message=$message)"
}
