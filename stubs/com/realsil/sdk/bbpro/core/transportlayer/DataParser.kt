// Stand-in for the Realtek SDK's transport-layer packet parser type (not served). The tree only
// stores it (TransportLayerConfig.dataParser), so the stand-in has no members.
package com.realsil.sdk.bbpro.core.transportlayer

interface DataParser
