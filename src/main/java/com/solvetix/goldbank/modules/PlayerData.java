/*
 * Reads and writes a player's bank balance and values the gold items saved in their inventory,
 * picking the store from the player's state. Online players keep the balance in their persistent
 * data container under the plugin's "balance" key. Offline players who have played before have it
 * read from and written to their gzip NBT player file, under BukkitValues as "goldbank:balance".
 * Players never seen fall back to a name-keyed FakeAccount when Config.fake_accounts is set. File
 * paths come from getDataFileName, and errors are printed, not thrown.
 */
package com.solvetix.goldbank.modules;

import com.solvetix.goldbank.GoldBank;
import com.solvetix.goldbank.config.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.jnbt.ByteTag;
import org.jnbt.CompoundTag;
import org.jnbt.DoubleTag;
import org.jnbt.ListTag;
import org.jnbt.NBTCompression;
import org.jnbt.NBTInputStream;
import org.jnbt.NBTOutputStream;
import org.jnbt.StringTag;
import org.jnbt.Tag;

public class PlayerData {

	/**
	 * Builds <world folder>/playerdata/<uuid>.dat for the world named by GoldBank.level_name, or
	 * returns null when that world isn't loaded, which makes every caller skip file access.
	 */
	private static String getDataFileName(UUID uuid) {
		Server server = GoldBank.plugin.getServer();
		World world = server.getWorld(GoldBank.level_name);
		if(world!=null) {
			String path = world.getWorldFolder().getPath();
			return path +
				File.separator +
				"playerdata" +
				File.separator +
				String.format("%s.dat", uuid.toString());
		}
		return null;
	}

	/**
	 * Sums the gold in the saved Inventory list, counted in nuggets; 2 blocks, 3 ingots and 5
	 * nuggets give 2*81 + 3*9 + 5 = 194. It reads the data file, not the live inventory.
	 */
	public static double valueOfInventory(UUID uuid) {
		double amount = 0;
		String fname = getDataFileName(uuid);
		if(fname!=null) {
			try {
				FileInputStream fis = new FileInputStream(fname);
				// An empty file is skipped and the total stays 0.
				if(fis.available()>0) {
					try {
						NBTInputStream nbt = new NBTInputStream(fis, NBTCompression.GZIP);
						CompoundTag tag = (CompoundTag)nbt.readTag();
						Tag inventory = tag.getTag("Inventory");
						if(inventory==null) {
							inventory = new CompoundTag("Inventory");
							tag.addTag(inventory);
						}
						// Only a ListTag inventory is walked, so the CompoundTag put in place of a
						// missing one adds nothing.
						if(inventory instanceof ListTag) {
							ListTag list = (ListTag)inventory;
							for(int i=0; i<list.size(); i++) {
								Tag itemTag = list.get(i);
								if(itemTag instanceof CompoundTag) {
									CompoundTag entry = (CompoundTag)itemTag;
									String id = null;
									// Starting at 0 means an entry with no ByteTag Count adds
									// nothing to the total.
									byte count = 0;
									Tag idTag = entry.getTag("id");
									if(idTag instanceof StringTag) {
										id = ((StringTag)idTag).getValue();
									}
									Tag countTag = entry.getTag("Count");
									if(countTag instanceof ByteTag) {
										count = ((ByteTag)countTag).getValue();
									}
									if(id!=null) {
										// value counted in nuggets: block = 81, ingot = 9
										Material material = Material.matchMaterial(id);
										// An unknown id makes matchMaterial return null, which
										// matches none of the three checks.
										if(material==Material.GOLD_BLOCK) {
											amount += (count*81);
										}
										if(material==Material.GOLD_INGOT) {
											amount += (count*9);
										}
										if(material==Material.GOLD_NUGGET) {
											amount += count;
										}
									}
								}
							}
						}
						nbt.close();
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
				fis.close();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		return amount;
	}

	/**
	 * Picks the source by online state first, then by whether the player has played before, then
	 * by the fake account setting.
	 */
	public static double readBalance(UUID uuid) {
		Server server = GoldBank.plugin.getServer();
		OfflinePlayer op = server.getOfflinePlayer(uuid);
		if(op.isOnline()) {
			Player player = op.getPlayer();
			if(player!=null) {
				PersistentDataContainer pdc = player.getPersistentDataContainer();
				NamespacedKey key = new NamespacedKey(GoldBank.plugin, "balance");
				if(pdc.has(key, PersistentDataType.DOUBLE)) {
					Double balance = pdc.get(key, PersistentDataType.DOUBLE);
					// A null value from the container counts as 0.
					return (balance!=null ? balance.doubleValue() : 0);
				}
				else {
					// A first read for an online player stores 0.0 under the key, so the balance
					// exists from then on; this call still returns 0 at the end.
					pdc.set(key, PersistentDataType.DOUBLE, 0.0);
				}
			}
		}
		else {
			if(op.hasPlayedBefore()) {
				String fname = getDataFileName(uuid);
				if(fname!=null) {
					try {
						FileInputStream fis = new FileInputStream(fname);
						if(fis.available()>0) {
							try {
								NBTInputStream nbt = new NBTInputStream(fis, NBTCompression.GZIP);
								CompoundTag tag = (CompoundTag)nbt.readTag();
								double amount = 0;
								// Tags added here when missing live only in the parsed tree and
								// are never written back, so a missing balance reads as 0.
								Tag bukkitValues = tag.getTag("BukkitValues");
								if(bukkitValues==null) {
									bukkitValues = new CompoundTag("BukkitValues");
									tag.addTag(bukkitValues);
								}
								if(bukkitValues instanceof CompoundTag) {
									CompoundTag bank = (CompoundTag)bukkitValues;
									Tag balanceTag = bank.getTag("goldbank:balance");
									if(balanceTag==null) {
										balanceTag = new DoubleTag("goldbank:balance", 0);
										bank.addTag(balanceTag);
									}
									if(balanceTag instanceof DoubleTag) {
										DoubleTag balance = (DoubleTag)balanceTag;
										amount = balance.getValue();
									}
								}
								nbt.close();
								return amount;
							}
							catch(Exception e) {
								e.printStackTrace();
							}
						}
						fis.close();
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
			else {
				// Unseen players are looked up by name, and FakeAccount.getBalance creates a 0.0
				// entry when none exists.
				if(Config.fake_accounts) {
					String name = op.getName();
					return FakeAccount.getBalance(name);
				}
			}
		}
		// Reached when the online Player is null, the key was just created, the file is missing,
		// empty or unreadable, or fake accounts are off.
		return 0;
	}

	/**
	 * Uses the same three branches as readBalance, so a value written here is read back from the
	 * same store.
	 */
	public static void writeBalance(UUID uuid, Double amount) {
		Server server = GoldBank.plugin.getServer();
		OfflinePlayer op = server.getOfflinePlayer(uuid);
		if(op.isOnline()) {
			Player player = op.getPlayer();
			if(player!=null) {
				PersistentDataContainer pdc = player.getPersistentDataContainer();
				NamespacedKey key = new NamespacedKey(GoldBank.plugin, "balance");
				pdc.set(key, PersistentDataType.DOUBLE, amount);
			}
		}
		else if(op.hasPlayedBefore()) {
			String fname = getDataFileName(uuid);
			if(fname!=null) {
				CompoundTag tag = null;
				try {
					FileInputStream fis = new FileInputStream(fname);
					// An empty file leaves tag null.
					if(fis.available()>0) {
						try {
							NBTInputStream in = new NBTInputStream(fis, NBTCompression.GZIP);
							tag = (CompoundTag)in.readTag();
							in.close();
						}
						catch(Exception e) {
							e.printStackTrace();
							// Returning on a parse failure stops before the file is reopened for
							// writing below.
							return;
						}
					}
					fis.close();
					// rewrite the offline player's data file with the new balance
					FileOutputStream fos = new FileOutputStream(fname);
					// Opening the output stream truncates the file, so the whole tree has to be
					// read into tag first.
					NBTOutputStream out = new NBTOutputStream(fos, NBTCompression.GZIP);
					if(tag!=null) {
						Tag bukkitValues = tag.getTag("BukkitValues");
						if(bukkitValues==null) {
							bukkitValues = new CompoundTag("BukkitValues");
							tag.addTag(bukkitValues);
						}
						if(bukkitValues instanceof CompoundTag) {
							CompoundTag bank = (CompoundTag)bukkitValues;
							// The tag name matches the one readBalance looks up.
							DoubleTag balance = new DoubleTag("goldbank:balance", amount);
							bank.addTag(balance);
							tag.addTag(bank);
							out.writeTag(tag);
						}
					}
					out.close();
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		else {
			// The name, not the UUID, keys the entry; setBalance also schedules an async save of
			// every fake account.
			if(Config.fake_accounts) {
				String name = op.getName();
				FakeAccount.setBalance(name, amount);
			}
		}
	}

}
