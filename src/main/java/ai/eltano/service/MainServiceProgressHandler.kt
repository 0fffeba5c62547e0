/*
 * Routes a progress value by action id. Id 0 casts it to Int and resolves a string, and any other
 * id casts it to String and updates the notification; a value of the wrong type throws a cast
 * exception.
 */
package ai.eltano.service

internal class MainServiceProgressHandler(
    private val service: MainService,
    private val actionId: Int,
) : (Any?) -> Any? {
    override fun invoke(progress: Any?): Any? {
        return when (actionId) {
            0 -> service.resolveString(progress as Int)
            else -> MainService.updateNotification(service, progress as String)
        }
    }
}
