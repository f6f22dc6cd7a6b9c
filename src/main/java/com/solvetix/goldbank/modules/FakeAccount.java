package com.solvetix.goldbank.modules;

import com.solvetix.goldbank.GoldBank;
import com.solvetix.goldbank.storage.AccountStorage;

import java.util.TreeMap;

import org.bukkit.scheduler.BukkitRunnable;

/**
 * Balances for accounts with no player data file, keyed by name. Loaded on enable, written back on
 * disable and after each balance change.
 */
public class FakeAccount {

	// map names to balances, NOT UUIDs!
	private static TreeMap<String,Double> fake_accounts = new TreeMap<>();

	private static synchronized void loadAccounts() {
		fake_accounts = AccountStorage.loadAccountsFile();
	}

	private static synchronized void saveAccounts() {
		AccountStorage.saveAccountsFile(fake_accounts);
	}

	/**
	 * Writes the whole map off the main thread, holding the class lock that every access to the map
	 * takes. setBalance always puts the name first, so the check passes from there.
	 */
	private static void saveAccount(String account_name) {
		if(fake_accounts.containsKey(account_name)) {
			new BukkitRunnable() {
				public void run() {
					saveAccounts();
				}
			}.runTaskAsynchronously(GoldBank.plugin);
		}
	}

	public static synchronized boolean hasBalance(String account_name, double amount) {
		if(fake_accounts.containsKey(account_name)) {
			double balance = fake_accounts.get(account_name);
			return balance >= amount;
		}
		return false;
	}

	public static synchronized double getBalance(String account_name) {
		if(fake_accounts.containsKey(account_name)) {
			return fake_accounts.get(account_name);
		}
		// An unknown name is added at 0.0 but not written until a later setBalance or disable.
		fake_accounts.put(account_name, 0.0);
		return 0.0;
	}

	public static synchronized void setBalance(String account_name, double balance) {
		if(fake_accounts.containsKey(account_name)) {
			fake_accounts.replace(account_name, balance);
		}
		else {
			fake_accounts.put(account_name, balance);
		}
		saveAccount(account_name);
	}

	public static void onEnable() {
		loadAccounts();
	}

	public static void onDisable() {
		saveAccounts();
	}
	
}
