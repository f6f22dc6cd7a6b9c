/*
 * Checks the three placeholders for an online player: a block, two ingots and three nuggets make
 * 81 + 18 + 3 = 102 on hand, stone counts nothing, and a bank of 10.6 shows as 11, with 113 in
 * all.
 */
package com.solvetix.goldbank;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solvetix.goldbank.modules.PlayerData;

import java.io.File;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlaceholderTest {

	@Test
	void placeholdersShowBankOnHandAndTheirSum(@TempDir File dir) throws Exception {
		StandIn server = new StandIn(dir);
		server.run("give Steve gold_block 1", "give Steve gold_ingot 2", "give Steve gold_nugget 3", "give Steve stone 5");
		Player steve = GoldBank.plugin.getServer().getOnlinePlayers().iterator().next();
		PlayerData.writeBalance(steve.getUniqueId(), 10.6);
		assertEquals("[Steve] 113 11 102\n", server.run("placeholder Steve {goldbank_balance} {goldbank_in_bank} {goldbank_on_hand}"));
	}

}
