package ai.eltano.ui.main.composable

/**
 * Base of the items in the upload queue (CreateCardQueue): each one is known by its [id].
 *
 * Written in Kotlin because the subclasses override `id` as a Kotlin property, which a Java
 * `abstract String getId()` can't take; the decompiled IdentifiedItem.java is the same class and
 * stays off the build beside it. Java callers still read it through getId().
 */
abstract class IdentifiedItem {
    abstract val id: String
}
