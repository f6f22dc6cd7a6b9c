/*
 * Drives a StandIn server through console lines and compares what players and the console are
 * sent, with one test per part of BankCommand. Each run returns the printed lines in order. The
 * hand line then reads a player's bank and on-hand totals after the commands.
 */
package com.solvetix.goldbank;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandTest {

	/**
	 * A fresh folder for each test, so data files and config never carry over between tests.
	 */
	@TempDir
	File dir;

	/**
	 * Prints Steve's bank and on-hand gold as two numbers, e.g. [Steve] 5 4.
	 */
	private static final String hand = "placeholder Steve {goldbank_in_bank} {goldbank_on_hand}";

	@Test
	void depositBreaksAPieceAndHandsBackTheChange() throws Exception {
		StandIn server = new StandIn(dir);
		// One ingot is 9: depositing 5 breaks it and returns 4 nuggets, and all then deposits
		// those 4, leaving 9 in the bank and nothing on hand.
		assertEquals("[Steve] Deposited 5 gold nuggets.\n[Steve] 5 4\n[Steve] Deposited 4 gold nuggets.\n[Steve] 9 0\n",
				server.run("give Steve gold_ingot 1", "Steve: /bank deposit 5", hand, "Steve: /deposit all", hand));
	}

	@Test
	void withdrawHandsOutLargestFirstAndKeepsWhatDoesNotFit() throws Exception {
		StandIn server = new StandIn(dir);
		// 2240 stone is 35 full stacks, leaving room for the 2 blocks only, so 38 of the 200 stay
		// in the bank.
		server.run("give Steve stone 2240", "console: bank set Steve 200");
		assertEquals("[Steve] Withdrew 162 gold nuggets.\n[Steve] 38 162\n", server.run("Steve: /withdraw all", hand));
	}

	@Test
	void payAndTransferReachAnOfflinePlayersDataFile() throws Exception {
		StandIn server = new StandIn(dir);
		// Alex quits, so his balance lives only in his data file. Steve's block is broken to pay
		// 9, leaving 72 on hand, and 3 of his 10 in the bank go to Alex, who ends with 12.
		server.run("quit Alex", "give Steve gold_block 1", "console: bank add Steve 10");
		assertEquals("[Steve] Paid 9 gold nuggets to Alex.\n[Steve] Transferred 3 gold nuggets to Alex.\n[Steve] 7 72\n"
				+ "[Alex] 12 0\n", server.run("Steve: /pay Alex 9", "Steve: /bank transfer Alex 3", hand,
				"placeholder Alex {goldbank_in_bank} {goldbank_on_hand}"));
	}

	@Test
	void adminCommandsReachOfflineAndFakeAccounts() throws Exception {
		StandIn server = new StandIn(dir, "configVersion: 2", "fake_accounts: true");
		// The second server runs on the same folder after stop, so the expected lines show what
		// survives a restart: Alex's 70 and the account Nobody.
		server.run("quit Alex", "console: bank add Alex 100", "console: bank remove Alex 30", "op Steve", "Steve: /bank add Nobody 7", "stop");
		// The replaceAll cuts the balance line to its bank part; remove 99 clamps Alex's 70 at 0.
		assertEquals("[console] Nobody now has 5 gold nuggets in the bank.\n[Alex] 70\n[console] Alex now has 0 gold nuggets in the bank.\n[Nobody] 5 gold nuggets\n",
				new StandIn(dir).run("console: bank set Nobody 5", "placeholder Alex {goldbank_in_bank}", "console: bank remove Alex 99",
						"console: bank balance Nobody").replaceAll("\\[console] Nobody: (\\S+ \\S+ \\S+).*", "[Nobody] $1"));
	}

	@Test
	void balanceBaltopAndHelpShowWhatTheSenderMaySee() throws Exception {
		StandIn server = new StandIn(dir);
		// Alex quits holding 2 ingots, so his 18 on hand come from his saved inventory; baltop
		// ranks Steve's 30 + 1 above him.
		server.run("give Alex gold_ingot 2", "quit Alex", "give Steve gold_nugget 1", "console: bank add Steve 30");
		assertEquals("[block] Alex: 0 gold nuggets in the bank, 18 gold nuggets on hand, 18 gold nuggets in all.\n"
				+ "[Steve] Steve: 30 gold nuggets in the bank, 1 gold nugget on hand, 31 gold nuggets in all.\n"
				+ "[console] Largest balances:\n[console] 1. Steve: 31 gold nuggets\n[console] 2. Alex: 18 gold nuggets\n",
				server.run("block: bank balance Alex", "Steve: /balance", "console: bank baltop"));
		// The header plus seven help lines for a plain player; after op, the header plus all
		// eleven.
		assertEquals(8, server.run("Steve: /bank").lines().count());
		assertEquals(12, server.run("op Steve", "Steve: /bank help").lines().count());
	}

	@Test
	void reloadFollowsTheNewLocale() throws Exception {
		StandIn server = new StandIn(dir);
		File data = new File(dir, "plugins/GoldBank");
		// A second locale that renames balance to konto and has its own message patterns.
		Files.writeString(new File(data, "de_de.json").toPath(), "{\"version\": \"12\", \"language.code\": \"de_de\", \"currency_plural\": \"Nuggets\","
				+ "\"command.balance\": \"konto\", \"message.balance\": \"%s: %s, %s, %s\", \"message.reload\": \"Neu geladen.\"}");
		Files.writeString(new File(data, "config.yml").toPath(), "configVersion: 2\nlocale: de_de\ndecimal_format: '#,##0'");
		// The first printed line is dropped; 1000 is printed as 1.000 under the new decimal_format
		// and locale.
		assertEquals("[console] Neu geladen.\n[console] Steve: 1.000 Nuggets, 0 Nuggets, 1.000 Nuggets\n",
				server.run("give Steve stone 1", "console: bank add Steve 1000", "console: goldbank reload", "console: bank konto Steve").replaceFirst(".*\n", ""));
	}

	@Test
	void refusedCommandsChangeNothing() throws Exception {
		// Caps the bank at 50 and one withdrawal at 20, so each refusal below can be reached with
		// small numbers.
		StandIn server = new StandIn(dir, "configVersion: 2", "balance:", "  maximum: 50", "withdraw:", "  maximum: 20");
		server.run("quit Alex", "give Steve gold_nugget 40", "console: bank add Steve 30");
		// Each refused line prints its own reason in order, and the last two lines show that
		// Steve's 30 and 40 and Alex's 0 are unchanged; deposit 21 hits the cap (30 + 21) before
		// the on-hand check.
		assertEquals("[Steve] The amount must be a whole number above 0.\n[Steve] The amount must be a whole number above 0.\n"
				+ "[Steve] A bank balance can be at most 50 gold nuggets.\n[Steve] You can withdraw at most 20 gold nuggets at once.\n"
				+ "[Steve] You have only 30 gold nuggets in the bank.\n[Steve] You have only 40 gold nuggets on hand.\n"
				+ "[Steve] There is no account named Nobody.\n[Steve] You do not have permission to do that.\n"
				+ "[console] Only players can do that.\n[Steve] 30 40\n[Alex] 0\n",
				server.run("Steve: /bank deposit abc", "Steve: /pay Alex 0", "Steve: /deposit 21", "Steve: /withdraw 21",
						"Steve: /bank transfer Alex 31", "Steve: /pay Alex 41", "Steve: /pay Nobody 1", "Steve: /bank set Steve 5",
						"console: deposit 1", hand, "placeholder Alex {goldbank_in_bank}"));
	}

}
