/*
 * Checks the vendor system properties in table order and reports the first one that is set as a
 * name and version pair. Properties are read by reflection on the hidden SystemProperties class,
 * and any failure there counts as the property not being set.
 */
package com.android.common.utils;

import java.lang.reflect.Method;

/**
 * Tells the vendor ROM by the system property only that ROM sets.
 */
public class RomUtil {

    /**
     * Each row is a ROM name and its property key; if a device sets several keys, the earlier row
     * wins.
     */
    private static final String[][] ROMS = {
            {"MIUI", "ro.miui.ui.version.name"},
            {"EMUI", "ro.build.version.emui"},
            {"ColorOS", "ro.build.version.opporom"},
            {"Funtouch", "ro.vivo.os.version"},
            {"Flyme", "ro.flyme.version.id"},
    };

    /**
     * Immutable result pairing the ROM name with its property value.
     */
    public static class RomInfo {
        private final String name;
        private final String version;

        RomInfo(String name, String version) {
            this.name = name;
            this.version = version;
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }
    }

    /**
     * null when no known ROM property is set.
     */
    public static RomInfo getRomInfo() {
        for (String[] rom : ROMS) {
            String version = getProperty(rom[1]);
            // An unset property reads as empty, so the loop moves on to the next row.
            if (!StringUtil.isEmpty(version)) {
                return new RomInfo(rom[0], version);
            }
        }
        return null;
    }

    private static String getProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            // Any reflection or invocation failure is treated as an unset property.
            return "";
        }
    }
}
