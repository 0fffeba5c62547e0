// The type of Composer.Empty (d5.ComposerCompanion.empty): an Object.
package d5

typealias EmptyMarker = Any
