package com.solvetix.goldbank.modules;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Gold in a player's live inventory, counted in nuggets as PlayerData.valueOfInventory counts a
 * saved one: block = 81, ingot = 9, nugget = 1, and moved in and out of it.
 */
public class Balance {

	private static final Material[] largest_first = {Material.GOLD_BLOCK, Material.GOLD_INGOT, Material.GOLD_NUGGET};

	public static double countAll(Player player) {
		double amount = 0;
		for(ItemStack item : player.getInventory().getContents()) {
			if(item!=null) {
				amount += value(item.getType()) * item.getAmount();
			}
		}
		return amount;
	}

	private static int value(Material material) {
		if(material==Material.GOLD_BLOCK) {
			return 81;
		}
		if(material==Material.GOLD_INGOT) {
			return 9;
		}
		if(material==Material.GOLD_NUGGET) {
			return 1;
		}
		return 0;
	}

	/**
	 * Takes gold worth amount nuggets out of the inventory, nuggets first, breaking a larger piece
	 * when needed and handing back the change; the caller checks that enough is on hand. Returns
	 * the change that did not fit in the inventory.
	 */
	public static int take(Player player, int amount) {
		PlayerInventory inventory = player.getInventory();
		ItemStack[] contents = inventory.getContents();
		for(int m=largest_first.length-1; m>=0; m--) {
			int value = value(largest_first[m]);
			for(int slot=0; slot<contents.length && amount>0; slot++) {
				ItemStack item = contents[slot];
				if(item!=null && item.getType()==largest_first[m]) {
					int count = Math.min(item.getAmount(), (amount + value - 1) / value);
					amount -= count * value;
					item.setAmount(item.getAmount() - count);
					inventory.setItem(slot, item.getAmount()>0 ? item : null);
				}
			}
		}
		return give(player, -amount);
	}

	/**
	 * Hands out gold worth amount nuggets as blocks, ingots and nuggets, largest first. Returns
	 * what did not fit in the inventory, in nuggets.
	 */
	public static int give(Player player, int amount) {
		int left = 0;
		for(Material material : largest_first) {
			int value = value(material);
			if(amount>=value) {
				for(ItemStack item : player.getInventory().addItem(new ItemStack(material, amount / value)).values()) {
					left += item.getAmount() * value;
				}
				amount %= value;
			}
		}
		return left;
	}

}
