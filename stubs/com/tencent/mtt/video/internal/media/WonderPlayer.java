// Stand-in for the decoder plugin's native player: plays through the system player, grabs frames with JCodec.
package com.tencent.mtt.video.internal.media;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.JCodecException;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import java.io.File;
import java.io.IOException;

public class WonderPlayer extends SystemMediaPlayer {
    /** getFrameAtTime's type that asks for the duration only. */
    public static final int TYPE_DURATION = -100;

    private static int androidSdkVersion;
    private static String machineModel;
    private static int cpuType;

    public static void setAndroidSDKVersion(int version) {
        androidSdkVersion = version;
    }

    public static void setMachineModel(String model) {
        machineModel = model;
    }

    public static void setCPUType(int type) {
        cpuType = type;
    }

    public static IMediaPlayerInter newInstance(int audioDecodeType, int videoDecodeType) {
        WonderPlayer player = new WonderPlayer();
        player.setupDecode(audioDecodeType, videoDecodeType);
        return player;
    }

    @Override
    public IMediaPlayer.PlayerType getPlayerType() {
        return IMediaPlayer.PlayerType.WONDER_PLAYER;
    }

    /**
     * The first frame of a local video (path or file: url) as RGB_565 bytes (native order), its
     * width and height put into wh; with TYPE_DURATION the duration in ms is put into wh[0] and
     * null returned. Null when the video has no frame.
     */
    public static byte[] getFrameAtTime(Object context, String url, int wType, int[] wh) throws IOException {
        File file = new File(url.startsWith("file://") ? url.substring("file://".length()) : url);
        try (FileChannelWrapper channel = NIOUtils.readableChannel(file)) {
            FrameGrab grab = FrameGrab.createFrameGrab(channel);
            if (wType == TYPE_DURATION) {
                wh[0] = (int) Math.round(grab.getVideoTrack().getMeta().getTotalDuration() * 1000);
                return null;
            }
            Picture frame = grab.getNativeFrame();
            if (frame == null) {
                return null;
            }
            Picture rgb = Picture.create(frame.getWidth(), frame.getHeight(), ColorSpace.RGB);
            ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB).transform(frame, rgb);
            int width = frame.getCroppedWidth();
            int height = frame.getCroppedHeight();
            byte[] pixels = rgb.getPlaneData(0);
            byte[] out = new byte[width * height * 2];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int from = ((y + frame.getStartY()) * rgb.getWidth() + x + frame.getStartX()) * 3;
                    // JCodec keeps each 8-bit value minus 128.
                    int r = pixels[from] + 128;
                    int g = pixels[from + 1] + 128;
                    int b = pixels[from + 2] + 128;
                    int value = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
                    out[(y * width + x) * 2] = (byte) value;
                    out[(y * width + x) * 2 + 1] = (byte) (value >> 8);
                }
            }
            wh[0] = width;
            wh[1] = height;
            return out;
        } catch (JCodecException e) {
            throw new IOException(e);
        }
    }
}
