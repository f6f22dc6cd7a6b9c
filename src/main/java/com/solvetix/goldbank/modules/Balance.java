package com.solvetix.goldbank.modules;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Gold in a player's live inventory, counted in nuggets as PlayerData.valueOfInventory counts a
 * saved one: block = 81, ingot = 9, nugget = 1.
 */
public class Balance {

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

}
