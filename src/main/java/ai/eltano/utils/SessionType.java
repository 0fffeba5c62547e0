package ai.eltano.utils;

/**
 * Typed session discriminator.
 */
@jk.k_2(generateAdapter = false)
public enum SessionType {
    LONG_PRESS,

    LISTEN_TOGETHER,

    ASK_ATTACHMENT;

    /**
     * Built once from values(); every getEntries call returns this object.
     */
    private static final ol.a_2 entries = a.b_2.l(values());

    public static ol.a_2 getEntries() {
        return entries;
    }
}
