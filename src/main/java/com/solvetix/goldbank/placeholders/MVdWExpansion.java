/*
 * Registers three placeholders with MVdWPlaceholderAPI, each prefixed by the lowercased plugin
 * name: on-hand gold from Balance.countAll, the bank balance from PlayerData.readBalance, and
 * their sum. Nothing is registered until register is called after construction.
 */
package com.solvetix.goldbank.placeholders;

import be.maximvdw.placeholderapi.PlaceholderAPI;
import be.maximvdw.placeholderapi.PlaceholderReplaceEvent;
import be.maximvdw.placeholderapi.PlaceholderReplacer;

import com.solvetix.goldbank.GoldBank;
import com.solvetix.goldbank.modules.Balance;
import com.solvetix.goldbank.modules.PlayerData;

import org.bukkit.entity.Player;

public class MVdWExpansion {

	final private GoldBank plugin;
	final private String identifier;

    public MVdWExpansion(GoldBank plugin) {
		this.plugin = plugin;
		// For a plugin named GoldBank the placeholders become goldbank_balance, goldbank_in_bank
		// and goldbank_on_hand.
		this.identifier = plugin.getName().toLowerCase();
    }

    public void register() {
		PlaceholderAPI.registerPlaceholder(plugin, identifier + "_balance", new PlaceholderReplacer() {
			public String onPlaceholderReplace(PlaceholderReplaceEvent event) {
				Player player = event.getPlayer();
				double on_hand = Balance.countAll(player);
				double in_bank = PlayerData.readBalance(player.getUniqueId());
				double balance = on_hand + in_bank;
				// "%.0f" rounds half up to a whole number, so 12.5 shows as "13".
				return String.format("%.0f", balance);
			}
		});
		PlaceholderAPI.registerPlaceholder(plugin, identifier + "_in_bank", new PlaceholderReplacer() {
			public String onPlaceholderReplace(PlaceholderReplaceEvent event) {
				Player player = event.getPlayer();
				double in_bank = PlayerData.readBalance(player.getUniqueId());
				return String.format("%.0f", in_bank);
			}
		});
		PlaceholderAPI.registerPlaceholder(plugin, identifier + "_on_hand", new PlaceholderReplacer() {
			public String onPlaceholderReplace(PlaceholderReplaceEvent event) {
				Player player = event.getPlayer();
				double on_hand = Balance.countAll(player);
				return String.format("%.0f", on_hand);
			}
		});
    }

}
