/*
 * Checks what the plugin does at start. On an empty folder it writes config.yml and en_us.json and
 * loads the default currency, and an older config or locale file is upgraded with its values kept.
 */
package com.solvetix.goldbank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvetix.goldbank.config.Config;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

	@TempDir
	File dir;

	@Test
	void startWritesTheDefaultFiles() throws Exception {
		new StandIn(dir).run("stop");
		assertTrue(GoldBank.plugin.getServer().getPluginManager().isPluginEnabled("GoldBank"));
		assertTrue(new File(dir, "plugins/GoldBank/config.yml").isFile());
		assertTrue(new File(dir, "plugins/GoldBank/en_us.json").isFile());
		assertEquals("gold nuggets", Config.currency_plural);
	}

	@Test
	void oldConfigAndLocaleFilesAreUpgraded() throws Exception {
		File data = new File(dir, "plugins/GoldBank");
		data.mkdirs();
		// A version 11 locale with almost no keys; start must keep it as en_us.json.backup and
		// write the version 12 file.
		Files.writeString(new File(data, "en_us.json").toPath(), "{\"version\": \"11\", \"language.code\": \"en_us\"}");
		// A version 1 config with a custom withdraw maximum; after the upgrade it is version 2,
		// gains fake_accounts: false and still yields 7.
		new StandIn(dir, "configVersion: 1", "withdraw:", "  maximum: 7").run("stop");
		String config = Files.readString(new File(data, "config.yml").toPath());
		assertTrue(config.contains("configVersion: 2") && config.contains("fake_accounts: false"), config);
		assertEquals(7, Config.max_withdraw);
		assertTrue(Files.readString(new File(data, "en_us.json.backup").toPath()).contains("\"11\""));
		assertTrue(Files.readString(new File(data, "en_us.json").toPath()).contains("\"12\""));
	}

}
