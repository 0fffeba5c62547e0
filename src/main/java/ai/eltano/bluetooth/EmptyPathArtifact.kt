package ai.eltano.bluetooth

/** Materialization result when there is no artifact path at all: nothing is promoted or failed. */
internal object EmptyPathArtifact : ScribeArtifactMaterializationResult
