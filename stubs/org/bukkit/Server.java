// Stand-in for the Bukkit server: not a game server. It loads the plug-in named by plugin.yml as a
// real server does, keeps one world, "world", in the server folder and the players who joined it,
// runs commands and tab completion, and prints what is sent to a player as "[name] text".
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final List<World> worlds = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private JavaPlugin plugin;

    /** Knows everyone who has a data file in world/playerdata. */
    public Server(File folder, PrintStream out) throws IOException {
        this.folder = folder;
        this.out = out;
        worlds.add(new World("world", new File(folder, "world")));
        // the placeholder API stand-in in stubs/ is always installed
        pluginManager.enable("MVdWPlaceholderAPI");
        File[] files = new File(folder, "world/playerdata").listFiles((dir, name) -> name.endsWith(".dat"));
        for (File file : files != null ? files : new File[0]) {
            UUID uuid = UUID.fromString(file.getName().replace(".dat", ""));
            Player player = new Player(this, uuid, null);
            player.load();
            players.put(uuid, player);
        }
    }

    /** Loads the plug-in whose plugin.yml is on the class path and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load() throws ReflectiveOperationException, IOException {
        Map<String, Object> yml;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(in);
        }
        ((Map<String, Object>) yml.getOrDefault("commands", Map.of())).keySet()
                .forEach(name -> commands.put(name, new PluginCommand(name)));
        ((Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of()))
                .forEach((node, info) -> permissionDefaults.put(node, String.valueOf(info.get("default"))));
        String name = (String) yml.get("name");
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        plugin.onEnable();
        pluginManager.enable(name);
        return plugin;
    }

    /** Disables the plug-in, then saves the players who are online. */
    public void stop() throws IOException {
        plugin.onDisable();
        for (Player player : getOnlinePlayers()) {
            player.quit();
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /** The node's default from plugin.yml ("true", "op", ...), or null when it is not declared. */
    public String getPermissionDefault(String node) {
        return permissionDefaults.get(node);
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public World getWorld(String name) {
        return worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
    }

    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        return players.computeIfAbsent(uuid, id -> new Player(this, id, null));
    }

    /** The account of that name; one that never joined has not played before. */
    public OfflinePlayer getOfflinePlayer(String name) {
        return players.computeIfAbsent(uuidOf(name), id -> new Player(this, id, name));
    }

    /** Everyone who has joined. */
    public OfflinePlayer[] getOfflinePlayers() {
        return players.values().stream().filter(Player::hasPlayedBefore).toArray(OfflinePlayer[]::new);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    /** The offline-mode id of a name, as servers without sign-in give. */
    private static UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** The player of that name, joined first when not online. */
    public Player join(String name) throws IOException {
        Player player = (Player) getOfflinePlayer(name);
        if (!player.isOnline()) {
            player.join();
        }
        return player;
    }

    /** Runs a command line, with or without its leading slash. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions that the listeners leave for the buffer. */
    public List<String> tabComplete(CommandSender sender, String buffer) {
        TabCompleteEvent event = new TabCompleteEvent(sender, buffer);
        pluginManager.callEvent(event);
        return event.getCompletions();
    }

    public void print(String who, String text) {
        out.println("[" + who + "] " + text);
    }
}
