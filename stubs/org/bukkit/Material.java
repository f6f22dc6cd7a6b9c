// Stand-in for the Bukkit API's Material: the items the stand-in server knows, gold among them.
package org.bukkit;

import java.util.Locale;

public enum Material {
    GOLD_BLOCK, GOLD_INGOT, GOLD_NUGGET, STONE;

    /** Matches "gold_ingot", "GOLD_INGOT" or "minecraft:gold_ingot"; null when none matches. */
    public static Material matchMaterial(String name) {
        String key = name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "");
        for (Material material : values()) {
            if (material.name().equals(key)) {
                return material;
            }
        }
        return null;
    }

    public String getKey() {
        return "minecraft:" + name().toLowerCase(Locale.ROOT);
    }
}
