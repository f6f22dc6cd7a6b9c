// Stand-in for the Bukkit API's NamespacedKey: "<plug-in name in lowercase>:<key>".
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.java.JavaPlugin;

public class NamespacedKey {
    private final String text;

    public NamespacedKey(JavaPlugin plugin, String key) {
        text = plugin.getName().toLowerCase(Locale.ROOT) + ":" + key.toLowerCase(Locale.ROOT);
    }

    @Override
    public String toString() {
        return text;
    }
}
