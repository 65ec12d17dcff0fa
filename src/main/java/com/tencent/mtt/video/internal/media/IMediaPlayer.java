package com.tencent.mtt.video.internal.media;

/**
 * The player kinds and decode types that every player of this module reports.
 */
public interface IMediaPlayer {

    enum PlayerType {
        UNKNOW(-1), WONDER_PLAYER(0), SYSTEM_PLAYER(8), OUTSIDE_PLAYER(9);

        private final int value;

        PlayerType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * h264 flags in the low byte, h265 flags in the next: bit 1 nalu, bit 2 StageFright, bit 4
     * MediaCodec. Any combination is a decode type, so valueOf makes one for every value.
     */
    final class DecodeType {
        public static final DecodeType UNKNOW = new DecodeType(-1);
        public static final DecodeType SW_SW = new DecodeType(0);

        private final int value;
        private int extraValue;

        private DecodeType(int value) {
            this.value = value;
        }

        public static DecodeType valueOf(int value) {
            if (value == UNKNOW.value) {
                return UNKNOW;
            }
            return new DecodeType(value);
        }

        public int value() {
            return value;
        }

        public void setExtravalue(int extraValue) {
            this.extraValue = extraValue;
        }

        public int getExtravalue() {
            return extraValue;
        }

        private boolean has(int flag) {
            return value != UNKNOW.value && (value & flag) != 0;
        }

        public boolean isStageFright() {
            return has(2);
        }

        public boolean hasStageFright() {
            return has(2) || has(2 << 8);
        }

        public boolean h264IsMC() {
            return has(4);
        }

        public boolean h265IsMC() {
            return has(4 << 8);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof DecodeType && ((DecodeType) o).value == value;
        }

        @Override
        public int hashCode() {
            return value;
        }

        @Override
        public String toString() {
            return "DecodeType(" + value + ")";
        }
    }
}
