/*
 * Nested-scroll delegate that returns 0 before a scroll and, after a scroll, returns its third
 * argument unchanged.
 */
package ai.eltano.ui.component;

import nestedscroll.NestedScrollDelegate;

public final class ZeroOffsetNestedScrollConnection implements NestedScrollDelegate {
   @Override
   public final long onPostScroll(int source, long available, long delta) {
      return delta;
   }

   @Override
   public final long onPreScroll(int source, long dispatch) {
      return 0L;
   }
}
