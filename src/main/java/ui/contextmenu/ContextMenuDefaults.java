/*
 * Provides two shared lambdas: the item content built from ContextMenuLambda and a fallback, each
 * wrapped once at class load under a fixed key. It also holds coerceOffset, which picks a pixel
 * adjustment from an offset, a parent span and an overlap limit, mirrored for right-to-left
 * layouts.
 */
package ui.contextmenu;

import dispatch.FallbackLambda;

import lambdas.ComposableLambda;

public abstract class ContextMenuDefaults {
    public static final ComposableLambda contentLambda;
    public static final ComposableLambda fallbackLambda;

    static {
        ContextMenuLambda content = new ContextMenuLambda();
        contentLambda = new ComposableLambda(content, false, -1571120048);
        FallbackLambda fallback = new FallbackLambda(26);
        fallbackLambda = new ComposableLambda(fallback, false, -1455401925);
    }

    /**
     * Left to right, with maxOverlap 10 and parentSpan 100: offset 4 gives 6, offset 50 gives 10,
     * offset 95 gives 0 and offset 120 gives -20. Right to left, same numbers: offset 4 gives 10,
     * offset 95 gives 5 and offset 120 gives 0.
     */
    public static final int coerceOffset(int maxOverlap, int actualOffset, int parentSpan, boolean isRtl) {
        if (actualOffset >= parentSpan) {
            if (isRtl) {
                return 0;
            }
            return parentSpan - actualOffset;
        }
        // Left to right, this tests the offset against maxOverlap; right to left, it tests the
        // remaining span (parentSpan - actualOffset).
        boolean fitsBefore = isRtl ? parentSpan - actualOffset > maxOverlap : actualOffset <= maxOverlap;
        // When fitsBefore holds right to left, there is no return here, so control falls through
        // to the final return of maxOverlap.
        if (fitsBefore) {
            if (!isRtl) {
                return maxOverlap - actualOffset;
            }
        } else {
            // The mirror test: remaining span left to right, raw offset right to left.
            boolean fitsAfter = isRtl ? actualOffset > maxOverlap : parentSpan - actualOffset <= maxOverlap;
            if (fitsAfter) {
                if (!isRtl) {
                    return 0;
                }
                return parentSpan - actualOffset;
            }
            if (isRtl) {
                return maxOverlap - actualOffset;
            }
        }
        // Reached left to right when neither test holds, and right to left when fitsBefore holds.
        return maxOverlap;
    }
}
