package app.ota

/**
 * The conflict state OtaReminder shows for one device: a RecommendedUpdateEvent or a
 * ForceUpdateEvent, both LabelSource subclasses labelled with the device MAC.
 */
typealias OtaConflict = LabelSource
