/*
 * Holds an opcode byte plus optional parameter bytes and packs them into one byte array. The
 * nested Builder collects cmd and params before creating the command, and toString prints the
 * opcode in hex followed by the params.
 */
package com.realsil.sdk.dfu.model;

import com.realsil.sdk.core.utility.DataConverter;

import java.util.Locale;

public class DfuCommand {
    public int type;
    public byte cmd;
    public byte[] params;

    public DfuCommand(int type, byte cmd, byte[] params) {
        this.type = type;
        this.cmd = cmd;
        this.params = params;
    }

    // Opcode byte followed by the parameter bytes
    public byte[] toBytes() {
        // A null params array counts as empty, so the result is just the opcode; cmd 0x05 with
        // params {1,2} gives {0x05,1,2}, three bytes.
        int mParamsLength = params != null ? params.length : 0;
        int mCmdLength = 1 + mParamsLength;
        byte[] cmdBytes = new byte[mCmdLength];
        cmdBytes[0] = getCmd();
        if (mParamsLength > 0) {
            System.arraycopy(params, 0, cmdBytes, 1, mParamsLength);
        }

        return cmdBytes;
    }

    public static class Builder {
        /**
         * type has no setter, so build passes 0 unless this field is assigned directly.
         */
        public int type;

        public byte cmd;
        public byte[] params;

        public Builder setCmd(byte cmd) {
            this.cmd = cmd;
            return this;
        }

        public Builder setParams(byte[] params) {
            this.params = params;
            return this;
        }

        public DfuCommand build() {
            return new DfuCommand(type, cmd, params);
        }
    }

    public byte getCmd() {
        return this.cmd;
    }

    @Override
    public String toString() {
        // The opcode prints as two upper-case hex digits, so cmd 0x0A shows as BleDfuCmd(0x0A).
        return String.format("BleDfuCmd(0x%02X) {", getCmd()) +
                String.format(Locale.US, "\n\tparams=%s", DataConverter.bytes2Hex(params)) +
                "\n}";
    }
}
