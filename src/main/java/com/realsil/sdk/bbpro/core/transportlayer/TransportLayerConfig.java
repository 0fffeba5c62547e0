/*
 * Holds four transport-layer settings in an object made through a nested builder. The builder
 * starts with acknowledgement, flushing and event dumping on and no parser. Each setter returns
 * the builder so calls can chain before build.
 */
package com.realsil.sdk.bbpro.core.transportlayer;

/**
 * configuration class of the transport layer
 */
public final class TransportLayerConfig {
    public boolean ackRequired;
    public boolean flushEnabled;
    public DataParser dataParser;
    public boolean dumpEventData;

    /**
     * Private, so callers outside this class get instances only through Builder.build.
     */
    private TransportLayerConfig(boolean ackRequired, boolean flushEnabled, DataParser dataParser, boolean dumpEventData) {
        this.ackRequired = ackRequired;
        this.flushEnabled = flushEnabled;
        this.dataParser = dataParser;
        this.dumpEventData = dumpEventData;
    }

    public static final class Builder {
        public boolean ackRequired = true;
        public boolean flushEnabled = true;
        public DataParser dataParser = null;
        public boolean dumpEventData = true;

        public Builder ackRequired(boolean ackRequired) {
            this.ackRequired = ackRequired;
            return this;
        }

        /**
         * Sets the flushEnabled flag.
         */
        public Builder output(boolean flushEnabled) {
            this.flushEnabled = flushEnabled;
            return this;
        }

        public Builder dataParser(DataParser dataParser) {
            this.dataParser = dataParser;
            return this;
        }

        public Builder dumpEventData(boolean dumpEventData) {
            this.dumpEventData = dumpEventData;
            return this;
        }

        /**
         * Copies the builder's current values into a new config, so later builder calls don't
         * change it; the dataParser reference is shared, not copied.
         */
        public TransportLayerConfig build() {
            return new TransportLayerConfig(ackRequired, flushEnabled, dataParser, dumpEventData);
        }
    }
}
