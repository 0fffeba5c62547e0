/*
 * Immutable snapshot of four zoom values, compared and hashed by value.
 */
package camera.state;

public final class ZoomState {

    public final float zoomRatio;
    public final float maxZoomRatio;
    public final float minZoomRatio;
    public final float linearZoom;

    /**
     * No relation between the arguments is checked, so a minimum above the maximum is stored as
     * given.
     */
    public ZoomState(float zoomRatio, float maxZoomRatio, float minZoomRatio, float linearZoom) {
        this.zoomRatio = zoomRatio;
        this.maxZoomRatio = maxZoomRatio;
        this.minZoomRatio = minZoomRatio;
        this.linearZoom = linearZoom;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof ZoomState) {
            ZoomState other = (ZoomState) obj;
            // Floats are compared by their bit patterns, so NaN equals NaN while 0.0f and -0.0f
            // differ, unlike with ==; hashCode uses the same bits, keeping the two consistent.
            return Float.floatToIntBits(this.zoomRatio) == Float.floatToIntBits(other.zoomRatio)
                    && Float.floatToIntBits(this.maxZoomRatio) == Float.floatToIntBits(other.maxZoomRatio)
                    && Float.floatToIntBits(this.minZoomRatio) == Float.floatToIntBits(other.minZoomRatio)
                    && Float.floatToIntBits(this.linearZoom) == Float.floatToIntBits(other.linearZoom);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each field's bits are XOR-ed into the running value, which is multiplied by 1000003
        // before the next field, so the order of the fields changes the hash; overflow wraps.
        int h = (Float.floatToIntBits(this.zoomRatio) ^ 1000003) * 1000003;
        h = (h ^ Float.floatToIntBits(this.maxZoomRatio)) * 1000003;
        h = (h ^ Float.floatToIntBits(this.minZoomRatio)) * 1000003;
        return h ^ Float.floatToIntBits(this.linearZoom);
    }

    @Override
    public final String toString() {
        return "ImmutableZoomState{zoomRatio=" + this.zoomRatio + ", maxZoomRatio=" + this.maxZoomRatio
                + ", minZoomRatio=" + this.minZoomRatio + ", linearZoom=" + this.linearZoom + "}";
    }
}
