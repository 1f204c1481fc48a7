/*
 * Picks audio processing parameters for the running handset. It matches Build.DEVICE, Build.MODEL
 * and Build.BRAND against a fixed chain of names and returns the first hit's settings. If no name
 * matches, defaults chosen by SDK level are returned. getCurrentAudioSettings prefers a serialized
 * value saved in the configuration service and uses the device table only when nothing is stored,
 * so a saved value always wins over the table.
 */
package com.zalrebex.project.core.utils;

import android.os.Build;

import com.zalrebex.project.core.model.http.AudioProcessSettings;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;

public class AudioSettingsUtils {
    public static AudioProcessSettings getAudioSettings() {
        // The values are lowercased, but every comparison below uses equalsIgnoreCase, so the
        // lowercasing does not change which branch matches.
        String model = Build.MODEL.toLowerCase();
        String device = Build.DEVICE.toLowerCase();
        String brand = Build.BRAND.toLowerCase();
        // Branches run top to bottom and the first match returns. Most listed devices and models
        // get the no-argument settings.
        if ("GT-S7562".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("SCH-I415".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("GT-S5300".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("GT-S6102".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("GT-I9070".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("GT-I9100".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("SCH-I415".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("SCH-I425".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("SCH-I535".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("SPH-D710".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("GT-I9300".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("SAMSUNG-SGH-I747".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("SPH-L710".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("SPH-D710".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("SGH-T999".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("GT-I8190".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("SAMSUNG-SGH-I337".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("GT-N7000".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("GT-N7100".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("GT-N7105".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("SGH-T889".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("GT-P3100".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("GT-P7500".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("GT-P7510".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("GT-I915".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("C6903".equalsIgnoreCase(model)) {
            return new AudioProcessSettings();
        } else if ("HTC One".equalsIgnoreCase(model)) {
            return new AudioProcessSettings();
        } else if ("MI 4W".equalsIgnoreCase(model)) {
            return new AudioProcessSettings();
        } else if ("huawei p7-l10".equalsIgnoreCase(model)) {
            return new AudioProcessSettings();
        } else if ("sm-g900h".equalsIgnoreCase(model)) {
            return new AudioProcessSettings();
        } else if ("sm-n900".equalsIgnoreCase(model)) {
            return new AudioProcessSettings();
        } else if ("D6633".equalsIgnoreCase(model)) {
            return new AudioProcessSettings();
        } else if ("D6603".equalsIgnoreCase(model)) {
            return new AudioProcessSettings();
        } else if ("D6503".equalsIgnoreCase(model)) {
            return new AudioProcessSettings();
        } else if ("kingdom_row".equalsIgnoreCase(device)) {
            return new AudioProcessSettings();
        } else if ("hammerhead".equalsIgnoreCase(device)) {
            // Device hammerhead is checked before model Nexus 4. A handset reporting both gets
            // these three-argument settings, not the ten-argument ones below.
            return new AudioProcessSettings(true, 5, 3);
        } else if ("Nexus 4".equalsIgnoreCase(model)) {
            // The only entry using the ten-argument constructor. Changing any value affects only
            // handsets whose model is Nexus 4 and that matched nothing above.
            return new AudioProcessSettings(3, 5, 2, 2, 167, 25, 0, 0, 3, 3);
        } else if ("nexus 6".equalsIgnoreCase(model)) {
            return new AudioProcessSettings();
        } else if ("6037K".equalsIgnoreCase(model)) {
            return new AudioProcessSettings(true, 5, 3);
        } else if ("LGE".equalsIgnoreCase(brand)) {
            // Brand check catches every handset with brand lge that no earlier, more specific
            // entry matched. It must stay after them: a brand lge handset whose device is
            // hammerhead still gets (true, 5, 3).
            return new AudioProcessSettings(3, 5, 7, 3);
        } else if ("Q391".equalsIgnoreCase(device)) {
            // Comes after the brand check, so a Q391 device whose brand is lge gets (3, 5, 7, 3)
            // instead.
            return new AudioProcessSettings(3, 5, 3, 3);
        } else {
            // LOLLIPOP_MR1 is API 22. API 22 and newer get (2, 4, 2, 2); older releases get (3, 5,
            // 3, 3), the same values as the Q391 entry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) return new AudioProcessSettings(2, 4, 2, 2);
            return new AudioProcessSettings(3, 5, 3, 3);
        }
    }

    public static AudioProcessSettings getCurrentAudioSettings() {
        // The null default means "nothing saved", which sends control to the device table below.
        String savedAudioSettings = ZangiConfigurationService.INSTANCE.getString("AUDIO_SETTINGScom.beint.zangi.core.c.b", null);
        AudioProcessSettings result = null;
        if (savedAudioSettings != null) {
            // Whatever deserialize returns for the stored string is returned as is, bypassing the
            // device table entirely.
            result = AudioProcessSettings.deserialize(savedAudioSettings);
        } else {
            result = getAudioSettings();
        }
        return result;
    }
}
