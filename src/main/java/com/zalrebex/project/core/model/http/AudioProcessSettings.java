/*
 * Holds on/off flags and integer audio processing levels, filled by Jackson from JSON or built by
 * the constructors. serialize and deserialize turn them into a comma-separated string and back.
 * Each level-taking constructor sets only a subset of the levels and leaves the rest at zero with
 * off false. Only the no-argument constructor marks the settings as off.
 */
package com.zalrebex.project.core.model.http;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped instead of failing the read, so a response with extra fields
 * still maps onto the known ones.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AudioProcessSettings {
    public boolean off = false;
    public boolean headsetOff = false;
    public int aecmLevel;
    public int speakerAecmLevel;
    public int aecLevel;
    public int speakerAecLevel;
    public int aecTail;
    public int maxAecTail;
    public int speakerAecTail;
    public int maxSpeakerAecTail;
    public int agcLevel;
    public int speakerAgcLevel;
    public int vadSpeakerMode;
    public long updateTs;

    public AudioProcessSettings(int aecmLevel, int speakerAecmLevel, int aecLevel,
                                int speakerAecLevel, int aecTail, int maxAecTail, int speakerAecTail,
                                int maxSpeakerAecTail, int agcLevel, int speakerAgcLevel) {
        this.aecmLevel = aecmLevel;
        this.speakerAecmLevel = speakerAecmLevel;
        this.aecLevel = aecLevel;
        this.speakerAecLevel = speakerAecLevel;
        this.aecTail = aecTail;
        this.maxAecTail = maxAecTail;
        this.speakerAecTail = speakerAecTail;
        this.maxSpeakerAecTail = maxSpeakerAecTail;
        this.agcLevel = agcLevel;
        this.speakerAgcLevel = speakerAgcLevel;
    }

    public AudioProcessSettings(int aecmLevel, int speakerAecmLevel, int agcLevel, int speakerAgcLevel) {
        this.aecmLevel = aecmLevel;
        this.speakerAecmLevel = speakerAecmLevel;
        this.agcLevel = agcLevel;
        this.speakerAgcLevel = speakerAgcLevel;
    }

    public AudioProcessSettings(int aecmLevel, int speakerAecmLevel, int agcLevel, int speakerAgcLevel, int vadSpeakerMode) {
        this.aecmLevel = aecmLevel;
        this.speakerAecmLevel = speakerAecmLevel;
        this.agcLevel = agcLevel;
        this.speakerAgcLevel = speakerAgcLevel;
        this.vadSpeakerMode = vadSpeakerMode;
    }

    public AudioProcessSettings(boolean headsetOff, int speakerAecmLevel, int speakerAgcLevel) {
        this.headsetOff = headsetOff;
        this.speakerAecmLevel = speakerAecmLevel;
        this.speakerAgcLevel = speakerAgcLevel;
    }

    /**
     * Jackson builds instances through this constructor. So JSON that omits off yields off = true,
     * and a payload must carry "off": false for its levels to be treated as on.
     */
    public AudioProcessSettings() {
        off = true;
    }

    /**
     * Writes 14 fields in a fixed order, with headsetOff last. For example, off=false,
     * aecmLevel=3, every other number 0 and headsetOff=false gives
     * "false,3,0,0,0,0,0,0,0,0,0,0,0,false". The order must match the indexes deserialize reads.
     */
    public static String serialize(AudioProcessSettings settings) {
        return settings.off + "," + settings.aecmLevel + "," + settings.speakerAecmLevel + "," +
                settings.aecLevel + "," + settings.speakerAecLevel + "," +
                settings.aecTail + "," + settings.maxAecTail + "," +
                settings.speakerAecTail + "," + settings.maxSpeakerAecTail + "," +
                settings.agcLevel + "," + settings.speakerAgcLevel + "," + settings.vadSpeakerMode + "," + settings.updateTs + "," + settings.headsetOff;
    }

    /**
     * Needs at least 13 fields. Fewer throw ArrayIndexOutOfBoundsException, a non-numeric number
     * field throws NumberFormatException, and a null string throws NullPointerException at split.
     */
    public static AudioProcessSettings deserialize(String data) {
        String[] parts = data.split(",");
        AudioProcessSettings result = new AudioProcessSettings();
        // Overwrites the true set by the no-argument constructor. parseBoolean yields true only
        // for "true" in any letter case, so any other text leaves the settings on.
        result.off = Boolean.parseBoolean(parts[0]);
        result.aecmLevel = Integer.parseInt(parts[1]);
        result.speakerAecmLevel = Integer.parseInt(parts[2]);
        result.aecLevel = Integer.parseInt(parts[3]);
        result.speakerAecLevel = Integer.parseInt(parts[4]);
        result.aecTail = Integer.parseInt(parts[5]);
        result.maxAecTail = Integer.parseInt(parts[6]);
        result.speakerAecTail = Integer.parseInt(parts[7]);
        result.maxSpeakerAecTail = Integer.parseInt(parts[8]);
        result.agcLevel = Integer.parseInt(parts[9]);
        result.speakerAgcLevel = Integer.parseInt(parts[10]);
        result.vadSpeakerMode = Integer.parseInt(parts[11]);
        result.updateTs = Long.parseLong(parts[12]);
        // A 13-field string, the form without headsetOff, leaves headsetOff false, and so does a
        // string of 15 or more fields.
        if (parts.length == 14) {
            result.headsetOff = Boolean.parseBoolean(parts[13]);
        }
        return result;
    }

    @Override
    public String toString() {
        return "AudioProcessSettings{" +
                "off=" + off +
                ", aecmLevel=" + aecmLevel +
                ", speakerAecmLevel=" + speakerAecmLevel +
                ", aecLevel=" + aecLevel +
                ", speakerAecLevel=" + speakerAecLevel +
                ", aecTail=" + aecTail +
                ", maxAecTail=" + maxAecTail +
                ", speakerAecTail=" + speakerAecTail +
                ", maxSpeakerAecTail=" + maxSpeakerAecTail +
                ", agcLevel=" + agcLevel +
                ", speakerAgcLevel=" + speakerAgcLevel +
                ", vadSpeakerMode=" + vadSpeakerMode +
                ", updateTs=" + updateTs +
                '}';
    }
}
