/*
 * Error event whose toString reads Error(message=...) rather than ErrorEvent(...).
 */
package app.bluetooth

/** 事件：错误 */
data class ErrorEvent(val message: String) : BleEvent() {
    override fun toString(): String = "Error(message=$message)"
}
