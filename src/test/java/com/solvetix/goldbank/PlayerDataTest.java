/*
 * Checks PlayerData against the player data files in the StandIn world. It covers offline
 * balances, saved inventory value, names that never joined and a file that does not parse. Each
 * test starts its own server on a fresh folder.
 */
package com.solvetix.goldbank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvetix.goldbank.modules.FakeAccount;
import com.solvetix.goldbank.modules.PlayerData;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerDataTest {

	@TempDir
	File dir;

	/**
	 * The server's account id for the name, whether or not that name has joined.
	 */
	private UUID uuid(String name) {
		return GoldBank.plugin.getServer().getOfflinePlayer(name).getUniqueId();
	}

	@Test
	void offlineBalanceIsReadAndWrittenInTheDataFile() throws Exception {
		StandIn server = new StandIn(dir);
		server.run("give Alex gold_ingot 3", "quit Alex");
		assertEquals(0, PlayerData.readBalance(uuid("Alex")));
		PlayerData.writeBalance(uuid("Alex"), 42.0);
		assertEquals(42, PlayerData.readBalance(uuid("Alex")));
		// Three saved ingots are 27 nuggets.
		assertEquals(27, PlayerData.valueOfInventory(uuid("Alex")));
		assertEquals("[Alex] 42 27\n", server.run("placeholder Alex {goldbank_in_bank} {goldbank_on_hand}"));
	}

	@Test
	void namesThatNeverJoinedHaveABalanceOnlyWithFakeAccounts() throws Exception {
		new StandIn(dir);
		// Without fake accounts a name that never joined keeps no balance, so this write is lost
		// and the read gives 0.
		PlayerData.writeBalance(uuid("Nobody"), 5.0);
		assertEquals(0, PlayerData.readBalance(uuid("Nobody")));
		StandIn server = new StandIn(dir, "configVersion: 2", "fake_accounts: true");
		PlayerData.writeBalance(uuid("Nobody"), 5.0);
		// After stop, a server started again on the same folder reads Nobody's 5 back.
		server.run("stop");
		new StandIn(dir);
		assertEquals(5, PlayerData.readBalance(uuid("Nobody")));
		assertTrue(FakeAccount.hasBalance("Nobody", 5.0));
	}

	@Test
	void aDataFileThatDoesNotParseIsLeftAsItWas() throws Exception {
		StandIn server = new StandIn(dir);
		server.run("quit Alex");
		File file = new File(dir, "world/playerdata/" + uuid("Alex") + ".dat");
		// Text that is not NBT: the write must leave it as it is, and both reads give 0.
		Files.writeString(file.toPath(), "not nbt");
		PlayerData.writeBalance(uuid("Alex"), 9.0);
		assertEquals("not nbt", Files.readString(file.toPath()));
		assertEquals(0, PlayerData.readBalance(uuid("Alex")));
		assertEquals(0, PlayerData.valueOfInventory(uuid("Alex")));
	}

}
