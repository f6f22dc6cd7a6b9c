package com.solvetix.goldbank.storage;

import com.solvetix.goldbank.GoldBank;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Level;

/**
 * Keeps the fake accounts' balances by name in fake_accounts.properties in the data folder. Not a
 * .json file, as LocaleStorage reads every *.json there as a locale.
 */
public class AccountStorage {

	private static File accountsFile() {
		return new File(GoldBank.plugin.getDataFolder(), "fake_accounts.properties");
	}

	/**
	 * An empty map when there is no file yet.
	 */
	public static TreeMap<String,Double> loadAccountsFile() {
		TreeMap<String,Double> accounts = new TreeMap<>();
		File file = accountsFile();
		if(file.exists()) {
			Properties properties = new Properties();
			try(InputStream in = new FileInputStream(file)) {
				properties.load(in);
				for(String name : properties.stringPropertyNames()) {
					accounts.put(name, Double.parseDouble(properties.getProperty(name)));
				}
			}
			catch(IOException | NumberFormatException e) {
				GoldBank.logger.log(Level.WARNING, "Could not read " + file, e);
			}
		}
		return accounts;
	}

	public static synchronized void saveAccountsFile(TreeMap<String,Double> accounts) {
		Properties properties = new Properties();
		for(Map.Entry<String,Double> entry : accounts.entrySet()) {
			properties.setProperty(entry.getKey(), entry.getValue().toString());
		}
		File file = accountsFile();
		file.getParentFile().mkdirs();
		try(OutputStream out = new FileOutputStream(file)) {
			properties.store(out, "GoldBank fake accounts: name = balance in gold nuggets");
		}
		catch(IOException e) {
			GoldBank.logger.log(Level.WARNING, "Could not write " + file, e);
		}
	}

}
