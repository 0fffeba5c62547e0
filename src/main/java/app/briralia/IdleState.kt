package app.briralia

/** No voice ask is running, or a new run is starting. */
object IdleState : CardCategoryCompanion() {
    override fun toString(): String = "Idle"
}
