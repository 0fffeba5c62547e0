/*
 * A ResultState that carries an error message, with value equality: two instances are equal, and
 * hash alike, exactly when their messages match.
 */
package app.cardlist

/**
 * 错误结果
 *
 * 包含错误消息。
 */
class ErrorResult2(
    /** 错误消息 */
    val message: String
) : ResultState() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorResult2) return false
        return message == other.message
    }

    override fun hashCode(): Int {
        return message.hashCode()
    }

    override fun toString(): String {
        return "Error(message=" + message + ")"
    }
}
