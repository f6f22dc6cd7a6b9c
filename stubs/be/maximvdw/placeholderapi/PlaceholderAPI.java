// Stand-in for MVdWPlaceholderAPI: placeholders registered by plug-ins, replaced in texts that
// other plug-ins show to a player.
package be.maximvdw.placeholderapi;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPI {
    private static final Map<String, PlaceholderReplacer> placeholders = new LinkedHashMap<>();

    public static boolean registerPlaceholder(JavaPlugin plugin, String name, PlaceholderReplacer replacer) {
        placeholders.put(name, replacer);
        return true;
    }

    /** Replaces each registered {name} in the text with its value for the player. */
    public static String replacePlaceholders(Player player, String text) {
        for (Map.Entry<String, PlaceholderReplacer> entry : placeholders.entrySet()) {
            String placeholder = "{" + entry.getKey() + "}";
            if (text.contains(placeholder)) {
                text = text.replace(placeholder, entry.getValue().onPlaceholderReplace(new PlaceholderReplaceEvent(player)));
            }
        }
        return text;
    }
}
