package com.zalrebex.project.stubs.device;

import android.media.CamcorderProfile;
import android.media.EncoderProfiles;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * STAND-IN for the phone's camcorder profiles (media_profiles.xml), on top of Robolectric's
 * ShadowCamcorderProfile (which knows none, so CameraX's VideoCapture cannot be bound): every
 * camera records Full HD (1920x1080, H.264 at 30 fps, AAC audio, MPEG-4 file), which is also its
 * HIGH and LOW quality. When the profiles are first read, the phone's codec list (Robolectric's
 * ShadowMediaCodecList, empty) gets the H.264 and AAC encoders they name, which CameraX checks for.
 */
@Implements(CamcorderProfile.class)
public class ShadowCamcorder extends ShadowCamcorderProfile {

    @Implementation
    protected static boolean hasProfile(int cameraId, int quality) {
        return quality == CamcorderProfile.QUALITY_1080P || quality == CamcorderProfile.QUALITY_HIGH
                || quality == CamcorderProfile.QUALITY_LOW;
    }

    @Implementation
    protected static EncoderProfiles getAll(String cameraId, int quality) {
        if (!hasProfile(Integer.parseInt(cameraId), quality)) {
            return null;
        }
        fitEncoders();
        EncoderProfiles.VideoProfile video = ReflectionHelpers.callConstructor(EncoderProfiles.VideoProfile.class,
                ClassParameter.from(int.class, MediaRecorder.VideoEncoder.H264), ClassParameter.from(int.class, 1920),
                ClassParameter.from(int.class, 1080), ClassParameter.from(int.class, 30),
                ClassParameter.from(int.class, 17_000_000), ClassParameter.from(int.class, 1));
        EncoderProfiles.AudioProfile audio = ReflectionHelpers.callConstructor(EncoderProfiles.AudioProfile.class,
                ClassParameter.from(int.class, MediaRecorder.AudioEncoder.AAC), ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, 48000), ClassParameter.from(int.class, 96000), ClassParameter.from(int.class, 1));
        return ReflectionHelpers.callConstructor(EncoderProfiles.class,
                ClassParameter.from(int.class, 30), ClassParameter.from(int.class, MediaRecorder.OutputFormat.MPEG_4),
                ClassParameter.from(EncoderProfiles.VideoProfile[].class, new EncoderProfiles.VideoProfile[] {video}),
                ClassParameter.from(EncoderProfiles.AudioProfile[].class, new EncoderProfiles.AudioProfile[] {audio}));
    }

    /** Puts the profiles' encoders into the codec list, once. */
    private static void fitEncoders() {
        for (MediaCodecInfo codec : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (codec.getName().equals("stand-in.avc.encoder")) {
                return;
            }
        }
        MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1088);
        MediaCodecInfo.CodecProfileLevel high = new MediaCodecInfo.CodecProfileLevel();
        high.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        high.level = MediaCodecInfo.CodecProfileLevel.AVCLevel42;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("stand-in.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(video).setIsEncoder(true)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {high})
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build()).build());
        MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 1);
        MediaCodecInfo.CodecProfileLevel lc = new MediaCodecInfo.CodecProfileLevel();
        lc.profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("stand-in.aac.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(audio).setIsEncoder(true)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {lc}).build()).build());
        // the list read before is cached; read it anew
        ReflectionHelpers.setStaticField(MediaCodecList.class, "sAllCodecInfos", null);
        ReflectionHelpers.setStaticField(MediaCodecList.class, "sRegularCodecInfos", null);
    }
}
