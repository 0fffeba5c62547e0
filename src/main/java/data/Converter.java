/*
 * Single-method contract that turns a Payload into a result object.
 */
package data;

public interface Converter {
    Object convert(Payload payload);
}
