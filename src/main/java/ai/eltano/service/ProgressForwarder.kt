/*
 * Acts as a (String) -> Unit callback that forwards each progress string to its CardCreateService
 * owner. It first passes the string to fallbackStringResolver and then to
 * uploadProgressManager.updateProgress. caseIndex selects a when branch, but every branch,
 * including else, makes the same two calls in the same order.
 */
package ai.eltano.service

class ProgressForwarder(private val owner: CardCreateService, private val caseIndex: Int) : (String) -> Unit {
    override fun invoke(progress: String) {
        // Any Int outside 0 to 5, including negative values, goes to the else branch.
        when (caseIndex) {
            0 -> {
                owner.fallbackStringResolver(progress)
                owner.uploadProgressManager.updateProgress(progress)
            }
            1 -> {
                owner.fallbackStringResolver(progress)
                owner.uploadProgressManager.updateProgress(progress)
            }
            2 -> {
                owner.fallbackStringResolver(progress)
                owner.uploadProgressManager.updateProgress(progress)
            }
            3 -> {
                owner.fallbackStringResolver(progress)
                owner.uploadProgressManager.updateProgress(progress)
            }
            4 -> {
                owner.fallbackStringResolver(progress)
                owner.uploadProgressManager.updateProgress(progress)
            }
            5 -> {
                owner.fallbackStringResolver(progress)
                owner.uploadProgressManager.updateProgress(progress)
            }
            else -> {
                owner.fallbackStringResolver(progress)
                owner.uploadProgressManager.updateProgress(progress)
            }
        }
    }
}
