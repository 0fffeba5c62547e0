package ai.eltano.bluetooth

/** The coordinator's name for a promotion's outcome (path of the durable copy, or why it failed). */
internal typealias ScribePromotionResult = PromoteScribeRecordingOutcome
