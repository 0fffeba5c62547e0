/*
 * One-method contract that turns a RenderContext into a ConversionResult.
 */
package converters;

import render.RenderContext;

import result.ConversionResult;

public interface Converter {

    ConversionResult convert(RenderContext context);

}
