// Stand-in for the Bukkit API's Player: an account of the stand-in server, online or not, with
// its inventory and persistent data, kept in world/playerdata/<uuid>.dat between joins.
package org.bukkit.entity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataContainer;
import org.jnbt.ByteTag;
import org.jnbt.CompoundTag;
import org.jnbt.DoubleTag;
import org.jnbt.ListTag;
import org.jnbt.NBTCompression;
import org.jnbt.NBTInputStream;
import org.jnbt.NBTOutputStream;
import org.jnbt.StringTag;
import org.jnbt.Tag;

public class Player implements OfflinePlayer, CommandSender {
    private final Server server;
    private final UUID uuid;
    private String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final PersistentDataContainer data = new PersistentDataContainer();
    private final Set<String> granted = new HashSet<>();
    private CompoundTag file = new CompoundTag("");
    private boolean op;
    private boolean online;
    private boolean joined;

    public Player(Server server, UUID uuid, String name) {
        this.server = server;
        this.uuid = uuid;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    @Override
    public boolean hasPlayedBefore() {
        return joined;
    }

    @Override
    public void sendMessage(String message) {
        server.print(name, message);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void grant(String node) {
        granted.add(node);
    }

    /** Granted nodes; else plugin.yml's default for the node (true, op), operators only if undeclared. */
    @Override
    public boolean hasPermission(String node) {
        // Any declared default other than op or true gives false here, while Bukkit also has not
        // op, which grants the node to players who are not operators.
        String declared = server.getPermissionDefault(node);
        return granted.contains(node) || (declared == null || declared.equals("op") ? op : declared.equals("true"));
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    private File dataFile() {
        return new File(server.getWorlds().get(0).getWorldFolder(), "playerdata/" + uuid + ".dat");
    }

    /** Reads the data file, if any: the name, the inventory and the persistent data. */
    public void load() throws IOException {
        if (!dataFile().exists()) {
            return;
        }
        joined = true;
        try (NBTInputStream in = new NBTInputStream(new FileInputStream(dataFile()), NBTCompression.GZIP)) {
            file = (CompoundTag) in.readTag();
        }
        if (file.getTag("bukkit") instanceof CompoundTag bukkit && bukkit.getTag("lastKnownName") instanceof StringTag known) {
            name = known.getValue();
        }
        inventory.clear();
        if (file.getTag("Inventory") instanceof ListTag items) {
            for (Tag tag : items.getValue()) {
                Map<String, Tag> item = ((CompoundTag) tag).getValue();
                Material material = Material.matchMaterial((String) item.get("id").getValue());
                if (material != null) {
                    inventory.setItem((Byte) item.get("Slot").getValue(), new ItemStack(material, (Byte) item.get("Count").getValue()));
                }
            }
        }
        data.values().clear();
        if (file.getTag("BukkitValues") instanceof CompoundTag values) {
            values.getValue().forEach((key, tag) -> {
                // Only double values are read back here; Bukkit keeps persistent data of its other
                // types as well.
                if (tag instanceof DoubleTag) {
                    data.values().put(key, tag.getValue());
                }
            });
        }
    }

    /** Writes the inventory and persistent data into the data file, keeping its other tags. */
    public void save() throws IOException {
        List<Tag> items = new ArrayList<>();
        ItemStack[] contents = inventory.getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] != null) {
                CompoundTag item = new CompoundTag("");
                item.addTag(new StringTag("id", contents[slot].getType().getKey()));
                item.addTag(new ByteTag("Count", (byte) contents[slot].getAmount()));
                item.addTag(new ByteTag("Slot", (byte) slot));
                items.add(item);
            }
        }
        file.addTag(new ListTag("Inventory", 10, items));
        CompoundTag values = file.getTag("BukkitValues") instanceof CompoundTag c ? c : new CompoundTag("BukkitValues");
        data.values().forEach((key, value) -> values.addTag(new DoubleTag(key, (Double) value)));
        file.addTag(values);
        CompoundTag bukkit = file.getTag("bukkit") instanceof CompoundTag c ? c : new CompoundTag("bukkit");
        bukkit.addTag(new StringTag("lastKnownName", name));
        file.addTag(bukkit);
        dataFile().getParentFile().mkdirs();
        try (NBTOutputStream out = new NBTOutputStream(new FileOutputStream(dataFile()), NBTCompression.GZIP)) {
            out.writeTag(file);
        }
    }

    /** Joins: online, with what the data file holds. */
    public void join() throws IOException {
        load();
        online = true;
        // Once joined, hasPlayedBefore is true here even during the first session, while Bukkit
        // gives false until a later login that finds the data file.
        joined = true;
    }

    /** Quits: saved and offline. */
    public void quit() throws IOException {
        save();
        online = false;
    }
}
