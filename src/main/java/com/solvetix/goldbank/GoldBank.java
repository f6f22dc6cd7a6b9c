package com.solvetix.goldbank;

import com.solvetix.goldbank.commands.BankCommand;
import com.solvetix.goldbank.config.Config;
import com.solvetix.goldbank.listeners.CommandListener;
import com.solvetix.goldbank.modules.FakeAccount;
import com.solvetix.goldbank.placeholders.MVdWExpansion;
import com.solvetix.goldbank.storage.LocaleStorage;

import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's main class. Other classes reach the plugin, its logger, the permission and command
 * prefix and the main world's name through these static fields.
 */
public class GoldBank extends JavaPlugin {

	public static GoldBank plugin;
	public static Logger logger;
	public static final String prefix = "goldbank";
	public static String level_name;
	// kept for /goldbank reload
	public static Config config;

	@Override
	public void onEnable() {
		plugin = this;
		logger = getLogger();
		level_name = getServer().getWorlds().get(0).getName();
		saveDefaultConfig();
		// Locales first: the Config constructor translates the currency names.
		LocaleStorage.loadLocales();
		config = new Config();
		FakeAccount.onEnable();
		getServer().getPluginManager().registerEvents(new CommandListener(), this);
		BankCommand executor = new BankCommand();
		for(String name : new String[] {"bank", prefix, "pay", "deposit", "withdraw", "balance"}) {
			getCommand(name).setExecutor(executor);
		}
		if(getServer().getPluginManager().isPluginEnabled("MVdWPlaceholderAPI")) {
			new MVdWExpansion(this).register();
		}
	}

	@Override
	public void onDisable() {
		FakeAccount.onDisable();
	}

}
