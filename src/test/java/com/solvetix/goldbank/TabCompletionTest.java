/*
 * Checks the completions offered for /bank for each sender and permission. They are the
 * sub-commands the sender may use, filtered by the typed prefix, then player names and an <amount>
 * hint.
 */
package com.solvetix.goldbank;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TabCompletionTest {

	@Test
	void eachSenderKindGetsItsOwnCompletions(@TempDir File dir) throws Exception {
		StandIn server = new StandIn(dir);
		// The give makes Alex join, so he appears among the names. Steve's list leaves out add,
		// remove, set and reload, /goldbank offers him nothing, and a balance with a name given
		// gets nothing more.
		assertEquals("[Steve] completions: [balance, baltop, deposit, help, pay, transfer, withdraw]\n"
				+ "[Steve] completions: [deposit]\n"
				+ "[Steve] completions: []\n"
				+ "[Steve] completions: [Alex, Steve]\n"
				+ "[Steve] completions: [<amount>]\n"
				+ "[console] completions: [add]\n"
				+ "[console] completions: [Alex, Steve]\n"
				+ "[block] completions: [add, balance, baltop, remove, set]\n"
				+ "[block] completions: []\n",
				server.run("give Alex stone 1", "tab Steve: /bank ", "tab Steve: /bank de", "tab Steve: /goldbank ",
						"tab Steve: /bank pay ", "tab Steve: /bank pay Alex ", "tab console: bank a", "tab console: bank balance ",
						"tab block: bank ", "tab block: bank balance Steve"));
	}

	@Test
	void operatorsAndGrantedNodesSeeTheAdminCommands(@TempDir File dir) throws Exception {
		StandIn server = new StandIn(dir);
		// Granting only goldbank.add adds add for Steve. After op, Alex gets reload under
		// /goldbank and every other sub-command under /bank.
		assertEquals("[Steve] completions: [add]\n"
				+ "[Alex] completions: [reload]\n"
				+ "[Alex] completions: [add, balance, baltop, deposit, help, pay, remove, set, transfer, withdraw]\n",
				server.run("perm Steve goldbank.add", "tab Steve: /bank a", "op Alex", "tab Alex: /goldbank ", "tab Alex: /bank "));
	}

}
