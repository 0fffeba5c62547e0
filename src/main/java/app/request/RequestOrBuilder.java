/*
 * Common read-only type for the request message and its builder; it adds no methods of its own.
 */
package app.request;

import com.google.protobuf.MessageOrBuilder;

public interface RequestOrBuilder extends
    MessageOrBuilder {
}
