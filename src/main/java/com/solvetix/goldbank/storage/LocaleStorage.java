/*
 * Installs the bundled en_us.json into the plugin data folder, then loads each .json file whose
 * language.code equals its file name into locales, keyed by that code, and answers translate
 * lookups from it. A file's "version" string is parsed as an integer and compared with
 * locale_version to decide whether it is outdated. reloadLocales clears the map first so that
 * deleted files drop out. translate's fallback reads the en_us entry, so loading has to come
 * before lookups.
 */
package com.solvetix.goldbank.storage;

import com.solvetix.goldbank.GoldBank;
import com.solvetix.goldbank.config.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class LocaleStorage {

	/**
	 * Files whose version parses below 12, that lack a version, or that fail to parse count as
	 * outdated.
	 */
	public static final int locale_version = 12;

	/**
	 * Maps a locale code to its flat key/value map; loadLocales adds entries and reloadLocales
	 * clears it.
	 */
	public static final Map<String,TreeMap<String, String>> locales = new HashMap<>();

	public static void reloadLocales() {
		locales.clear();
		loadLocales();
	}

	public static void loadLocales() {
		installLocaleFile();
		List<String> jsonFiles = listJsonFiles();
		for(String filename : jsonFiles) {
			String locale = containsLocale(filename);
			// An empty code, returned for a mismatched or unreadable file, skips that file.
			if(!locale.isEmpty()) {
				TreeMap<String, String> map = loadLocaleFile(filename);
				locales.put(locale, map);
			}
		}
	}

	private static boolean backupFile(File fn) {
		try {
			Path source = Paths.get(fn.getAbsolutePath());
			// The backup sits beside the file as, for example, en_us.json.backup, replacing any
			// earlier backup.
			Path dest = Paths.get(fn.getAbsolutePath() + ".backup");
			Files.copy(source, dest, StandardCopyOption.REPLACE_EXISTING);
		}
		catch(IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * Only en_us.json is installed: copied when missing, or backed up and then overwritten when
	 * outdated. If the backup fails, the outdated file is kept.
	 */
	private static void installLocaleFile() {
		String path = GoldBank.plugin.getDataFolder().getPath();
		String filename = "en_us.json";
		String fname = path + File.separator + filename;
		File dir = new File(path);
		if(!dir.exists()) {
			dir.mkdirs();
		}
		File fn = new File(fname);
		if(!fn.exists()) {
			GoldBank.plugin.saveResource(filename, false);
		}
		else {
			if(isOutdated(filename)) {
				if(backupFile(fn)) {
					GoldBank.plugin.saveResource(filename, true);
					GoldBank.logger.log(Level.WARNING, String.format("Warning! Locale file %s has been updated!", filename));
					GoldBank.logger.log(Level.WARNING, "A backup of the old file has been saved with .backup extension.");
					GoldBank.logger.log(Level.WARNING, "Please update the new file to include any customized translations.");
				}
				else {
					GoldBank.logger.log(Level.WARNING, "Error! Could not backup existing locale file");
				}
			}
		}
	}

	private static List<String> listJsonFiles() {
		List<String> files = new ArrayList<>();
		String path = GoldBank.plugin.getDataFolder().getPath();
		File dir = new File(path);
		if(dir.exists()) {
			// The extension test ignores case, so EN_US.JSON is listed too; subfolders are not
			// searched.
			String list[] = dir.list((dir1, name) -> name.toLowerCase().endsWith(".json"));
			if(list!=null) {
				files = Arrays.asList(list);
			}
		}
		return files;
	}

	/**
	 * A missing file also counts as outdated.
	 */
	private static boolean isOutdated(String filename) {
		String path = GoldBank.plugin.getDataFolder().getPath();
		String fname = path + File.separator + filename;
		File fn = new File(fname);
		if(fn.exists()) {
			JSONParser parser = new JSONParser();
			try(InputStreamReader reader = new InputStreamReader(new FileInputStream(fname), StandardCharsets.UTF_8)) {
				JSONObject jsonObject = (JSONObject)parser.parse(reader);
				// A numeric version makes the String cast throw, and the catch then treats the
				// file as outdated.
				String version = (String)jsonObject.get("version");
				if(null==version) {
					return true;
				}
				else if(Integer.parseInt(version) < locale_version) {
					return true;
				}
			}
			catch(Exception e) {
				e.printStackTrace();
				return true;
			}
		}
		else {
			return true;
		}
		return false;
	}

	private static String containsLocale(String filename) {
		String path = GoldBank.plugin.getDataFolder().getPath();
		String fname = path + File.separator + filename;
		File fn = new File(fname);
		if(fn.exists()) {
			JSONParser parser = new JSONParser();
			try(InputStreamReader reader = new InputStreamReader(new FileInputStream(fname), StandardCharsets.UTF_8)) {
				JSONObject jsonObject = (JSONObject)parser.parse(reader);
				String language = (String)jsonObject.get("language.name");
				String region = (String)jsonObject.get("language.region");
				String locale = (String)jsonObject.get("language.code");
				// A file with no language.code is compared against "null.json" and so is rejected.
				if(filename.equals(locale + ".json")==false) {
					return "";
				}
				if(Config.debug) {
					GoldBank.logger.info(String.format("Found locale file %s", filename));
				}
				if(Config.debug) {
					GoldBank.logger.info(String.format("language.name = %s", language));
				}
				if(Config.debug) {
					GoldBank.logger.info(String.format("language.region = %s", region));
				}
				if(Config.debug) {
					GoldBank.logger.info(String.format("language.code = %s", locale));
				}
				return locale;
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		else {
			return "";
		}
		// Reached only after a read or parse error.
		return "";
	}

	/**
	 * Every top-level value is cast to String, so a non-string value stops the loop and keeps only
	 * the entries read before it. Outdated files still load after the warning.
	 */
	private static TreeMap<String, String> loadLocaleFile(String filename) {
		TreeMap<String, String> map = new TreeMap<>();
		String path = GoldBank.plugin.getDataFolder().getPath();
		String fname = path + File.separator + filename;
		File fn = new File(fname);
		if(fn.exists()) {
			if(isOutdated(filename)) {
				GoldBank.logger.log(Level.WARNING, String.format("Warning! Locale file %s is not the latest version!", filename));
				GoldBank.logger.log(Level.WARNING, "File should be updated to include and missing translations");
			}
			JSONParser parser = new JSONParser();
			try(InputStreamReader reader = new InputStreamReader(new FileInputStream(fname), StandardCharsets.UTF_8)) {
				JSONObject jsonObject = (JSONObject)parser.parse(reader);
				for(Object obj : jsonObject.keySet()) {
					String key = (String)obj;
					String value = (String)jsonObject.get(key);
					map.put(key, value);
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * A missing key returns "<missing translation key>" text instead of null.
	 */
	public static String translate(String key, String loc) {
		if(locales.containsKey(loc)) {
			if(locales.get(loc).containsKey(key)) {
				return locales.get(loc).get(key);
			}
			else {
				return String.format("<missing translation %s>", key);
			}
		}
		else {
			String fallback = "en_us";
			GoldBank.logger.info(String.format("Error! Missing locale %s, falling back to %s", loc, fallback));
			GoldBank.logger.info(String.format("Please check the locale in config.yml and that %s.json exists and has correct language.code",loc));
			// Rewriting Config.locale sends later lookups that use the configured locale straight
			// to en_us.
			Config.locale = fallback;
			if(locales.get(fallback).containsKey(key)) {
				return locales.get(fallback).get(key);
			}
			else {
				return String.format("<missing translation %s>", key);
			}
		}
	}

}
