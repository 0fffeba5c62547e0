/*
 * Serializes JSON primitives. Writing sends JsonNull and literal values to separate serializers,
 * while reading decodes one whole JSON element and accepts it only if it is a primitive.
 */
package serializers

import app.encoding.BluetoothConnectionManagerCompanion
import app.encoding.JsonErrors
import app.error.LanguageRepository
import app.helpers.AppHelpers
import decoding.Decoder
import descriptors.PrimitiveDescriptor
import descriptors.PrimitiveKind
import descriptors.SerialDescriptor
import network.NetworkUtils

object JsonPrimitiveSerializer : LanguageRepository<JsonPrimitive> {
    /**
     * Described as a STRING primitive with no child descriptors.
     */
    override val descriptor: PrimitiveDescriptor = AppHelpers.buildDescriptor(
        "kotlinx.serialization.json.JsonPrimitive",
        PrimitiveKind.STRING,
        emptyArray<SerialDescriptor>()
    )

    override fun serialize(encoder: BluetoothConnectionManagerCompanion, value: JsonPrimitive) {
        NetworkUtils.requireJsonEncoder(encoder)
        when (value) {
            is JsonNull -> encoder.encodeValue(FailureResult, JsonNull)
            else -> encoder.encodeValue(GetCardDetailContinuation, value as JsonLiteral)
        }
    }

    override fun deserialize(decoder: Decoder): JsonPrimitive {
        val jsonInput = NetworkUtils.requireJsonDecoder(decoder)
        val element = jsonInput.decodeJsonElement()
        // An array or object here raises a JsonErrors exception at position -1, carrying the
        // element's text and class.
        if (element !is JsonPrimitive) {
            throw JsonErrors.create(
                -1,
                element.toString(),
                "Unexpected JSON element, expected JsonPrimitive, had ${element::class}"
            )
        }
        return element
    }
}
