/*
 * Turns a command line into one bank operation. onCommand picks the sub-command and checks its
 * permission node, then hands the first two remaining words to one handler per sub-command. Each
 * handler gets its sender, target account and amount through small helpers. Each helper sends its
 * own refusal message and returns null or 0, so a handler only stops on that value and adds no
 * message of its own. Gold on hand moves through Balance, and every reply is a locale key
 * formatted by send.
 */
package com.solvetix.goldbank.commands;

import com.solvetix.goldbank.GoldBank;
import com.solvetix.goldbank.config.Config;
import com.solvetix.goldbank.modules.Balance;
import com.solvetix.goldbank.modules.PlayerData;
import com.solvetix.goldbank.storage.LocaleStorage;
import com.solvetix.goldbank.util.PlayerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Runs /bank <sub-command>, /goldbank reload and the shortcuts /pay, /deposit, /withdraw and
 * /balance, each of which is /bank with that sub-command. Amounts are gold nuggets; bank balances
 * are read and written through PlayerData only.
 */
public class BankCommand implements CommandExecutor {

	/**
	 * The order is the order of the help lines; when two sub-commands translate to the same word,
	 * the later one wins in onCommand.
	 */
	private static final List<String> sub_commands = Arrays.asList("deposit", "withdraw", "pay", "transfer", "add", "remove", "set", "balance", "baltop", "help", "reload");

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// A mutable copy, so the sub-command word can be removed and each handler sees its own
		// arguments first.
		List<String> words = new ArrayList<>(Arrays.asList(args));
		String name = command.getName();
		// Only /bank and /goldbank carry a sub-command word; the shortcuts keep their own command
		// name, so /pay Alex 9 runs like /bank pay Alex 9.
		if(name.equals("bank") || name.equals(GoldBank.prefix)) {
			// no sub-command or an unknown one gives the help
			name = "help";
			for(String sub : sub_commands) {
				// Matched, ignoring case, against each sub-command's name in the configured
				// locale, so a locale mapping command.balance to konto makes /bank konto run
				// balance.
				if(!words.isEmpty() && words.get(0).equalsIgnoreCase(LocaleStorage.translate("command." + sub, Config.locale))) {
					name = sub;
				}
			}
			// Dropped whether or not it matched; an unknown word only leads to the help, which
			// reads no arguments.
			if(!words.isEmpty()) {
				words.remove(0);
			}
		}
		// One node per sub-command, e.g. goldbank.pay; naming another player for balance needs
		// goldbank.balance.others instead.
		String node = GoldBank.prefix + "." + name + (name.equals("balance") && !words.isEmpty() ? ".others" : "");
		if(!sender.hasPermission(node)) {
			send(sender, "message.no_permission");
			return true;
		}
		// A missing word becomes the empty string, which amount rejects and account never turns
		// into a fake account.
		String first = words.size()>0 ? words.get(0) : "";
		String second = words.size()>1 ? words.get(1) : "";
		switch(name) {
			case "deposit": deposit(sender, first); break;
			case "withdraw": withdraw(sender, first); break;
			case "pay": pay(sender, first, second); break;
			case "transfer": transfer(sender, first, second); break;
			// One handler for all three; the sub-command name selects the arithmetic.
			case "add": case "remove": case "set": adjust(sender, name, first, second); break;
			case "balance": balance(sender, first); break;
			case "baltop": baltop(sender); break;
			case "reload":
				// The reply is sent after the reload, so it already uses the reloaded locale.
				GoldBank.config.reloadConfig();
				send(sender, "message.reload");
				break;
			default:
				send(sender, "message.help");
				// Only sub-commands the sender holds a node for are listed, so a player and an
				// operator get different help.
				for(String sub : sub_commands) {
					if(sender.hasPermission(GoldBank.prefix + "." + sub)) {
						send(sender, "help." + sub);
					}
				}
		}
		return true;
	}

	private static void send(CommandSender sender, String key, Object... args) {
		// The translated text is a format pattern whose %s slots take args in order.
		sender.sendMessage(String.format(LocaleStorage.translate(key, Config.locale), args));
	}

	private static String money(double amount) {
		// Only exactly 1 is singular, so 0 and 1.5 read as plural.
		return Config.numberFormat.format(amount) + " " + (amount==1 ? Config.currency : Config.currency_plural);
	}

	/** The sender as a player, or null after telling others that only players can do this. */
	private static Player player(CommandSender sender) {
		if(sender instanceof Player player) {
			return player;
		}
		send(sender, "message.players_only");
		return null;
	}

	/** A player who joined, else with fake accounts on any name; null after an unknown-player message. */
	private static OfflinePlayer account(CommandSender sender, String name) {
		OfflinePlayer op = PlayerUtil.getOfflinePlayer(name);
		// The server's account for the name is the fallback only with fake accounts on and a
		// non-empty name.
		if(op==null && Config.fake_accounts && !name.isEmpty()) {
			op = GoldBank.plugin.getServer().getOfflinePlayer(name);
		}
		if(op==null) {
			send(sender, "message.unknown_player", name);
		}
		return op;
	}

	/** A positive whole number, or all; 0 after an invalid-amount message. */
	private static int amount(CommandSender sender, String text, double all) {
		int amount = 0;
		try {
			// The localized word for all takes the caller's limit, truncated: 9.7 on hand gives 9.
			// pay and transfer pass 0, so all is refused there.
			amount = text.equalsIgnoreCase(LocaleStorage.translate("parameter.all", Config.locale)) ? (int)all : Integer.parseInt(text);
		}
		catch(NumberFormatException ignored) {}
		if(amount<=0) {
			send(sender, "message.invalid_amount");
		}
		return amount;
	}

	/** Whether a bank balance may be raised to this, after a message when not. */
	private static boolean belowMaximum(CommandSender sender, double balance) {
		// Strictly greater, so a balance of exactly the maximum is accepted.
		if(balance>Config.max_balance) {
			send(sender, "message.max_balance", money(Config.max_balance));
			return false;
		}
		return true;
	}

	private static double onHand(OfflinePlayer op) {
		if(op.isOnline()) {
			return Balance.countAll(op.getPlayer());
		}
		// An account that has never joined has no saved inventory and counts 0 on hand.
		return op.hasPlayedBefore() ? PlayerData.valueOfInventory(op.getUniqueId()) : 0;
	}

	private static void deposit(CommandSender sender, String text) {
		Player player = player(sender);
		if(player==null) {
			return;
		}
		double on_hand = Balance.countAll(player);
		int amount = amount(sender, text, on_hand);
		double in_bank = PlayerData.readBalance(player.getUniqueId());
		// The maximum is checked before the gold on hand, so an oversized deposit reports the
		// maximum even when the gold is also missing.
		if(amount<=0 || !belowMaximum(sender, in_bank + amount)) {
			return;
		}
		if(amount>on_hand) {
			send(sender, "message.not_enough_on_hand", money(on_hand));
			return;
		}
		// Change from breaking a larger piece that does not fit back in the inventory is credited
		// to the bank. Example: one ingot and a deposit of 5 gives 4 nuggets back.
		int change = Balance.take(player, amount);
		PlayerData.writeBalance(player.getUniqueId(), in_bank + amount + change);
		send(sender, "message.deposit", money(amount));
	}

	private static void withdraw(CommandSender sender, String text) {
		Player player = player(sender);
		if(player==null) {
			return;
		}
		double in_bank = PlayerData.readBalance(player.getUniqueId());
		// Here all means the bank balance, capped at the per-withdrawal maximum.
		int amount = amount(sender, text, Math.min(in_bank, Config.max_withdraw));
		if(amount<=0) {
			return;
		}
		if(amount>Config.max_withdraw) {
			send(sender, "message.max_withdraw", money(Config.max_withdraw));
			return;
		}
		if(amount>in_bank) {
			send(sender, "message.not_enough_in_bank", money(in_bank));
			return;
		}
		// what does not fit in the inventory stays in the bank
		int left = Balance.give(player, amount);
		// 200 goes out as 2 blocks, 4 ingots and 2 nuggets; if only the blocks fit, left is 38,
		// the bank keeps 38 and the message reports 162.
		PlayerData.writeBalance(player.getUniqueId(), in_bank - amount + left);
		send(sender, "message.withdraw", money(amount - left));
	}

	private static void pay(CommandSender sender, String name, String text) {
		Player player = player(sender);
		// Each step runs only after the previous one succeeded, so the sender gets only the first
		// failure's message.
		OfflinePlayer to = player==null ? null : account(sender, name);
		int amount = to==null ? 0 : amount(sender, text, 0);
		if(amount<=0) {
			return;
		}
		double on_hand = Balance.countAll(player);
		double in_bank = PlayerData.readBalance(to.getUniqueId());
		if(amount>on_hand) {
			send(sender, "message.not_enough_on_hand", money(on_hand));
			return;
		}
		if(belowMaximum(sender, in_bank + amount)) {
			// With one block and a payment of 9, the block is broken: the recipient's bank gains 9
			// and 72 come back as 8 ingots.
			int change = Balance.take(player, amount);
			PlayerData.writeBalance(to.getUniqueId(), in_bank + amount);
			// change that does not fit in the inventory goes to the payer's bank
			PlayerData.writeBalance(player.getUniqueId(), PlayerData.readBalance(player.getUniqueId()) + change);
			send(sender, "message.pay", money(amount), to.getName());
		}
	}

	private static void transfer(CommandSender sender, String name, String text) {
		Player player = player(sender);
		OfflinePlayer to = player==null ? null : account(sender, name);
		int amount = to==null ? 0 : amount(sender, text, 0);
		if(amount<=0) {
			return;
		}
		// player is not null here, since a null player leaves amount at 0.
		UUID from = player.getUniqueId();
		double in_bank = PlayerData.readBalance(from);
		if(amount>in_bank) {
			send(sender, "message.not_enough_in_bank", money(in_bank));
			return;
		}
		if(belowMaximum(sender, PlayerData.readBalance(to.getUniqueId()) + amount)) {
			PlayerData.writeBalance(from, in_bank - amount);
			// Read again after the sender's write, so a transfer to oneself leaves the balance
			// unchanged.
			PlayerData.writeBalance(to.getUniqueId(), PlayerData.readBalance(to.getUniqueId()) + amount);
			send(sender, "message.transfer", money(amount), to.getName());
		}
	}

	/** add, remove or set; remove never goes below 0. */
	private static void adjust(CommandSender sender, String how, String name, String text) {
		OfflinePlayer op = account(sender, name);
		int amount = op==null ? 0 : amount(sender, text, 0);
		if(amount<=0) {
			return;
		}
		double in_bank = PlayerData.readBalance(op.getUniqueId());
		// remove clamps at 0, so removing 99 from 70 gives 0; set cannot give 0, since amount
		// rejects it.
		double balance = how.equals("add") ? in_bank + amount : how.equals("remove") ? Math.max(0, in_bank - amount) : amount;
		// Only a rise is checked against the maximum; removals and a lower set always go through.
		if(balance<=in_bank || belowMaximum(sender, balance)) {
			PlayerData.writeBalance(op.getUniqueId(), balance);
			send(sender, "message.balance_set", op.getName(), money(balance));
		}
	}

	private static void balance(CommandSender sender, String name) {
		// Without a name it is the sender's own balance, which only a player has.
		OfflinePlayer op = name.isEmpty() ? player(sender) : account(sender, name);
		if(op!=null) {
			double in_bank = PlayerData.readBalance(op.getUniqueId());
			double on_hand = onHand(op);
			send(sender, "message.balance", op.getName(), money(in_bank), money(on_hand), money(in_bank + on_hand));
		}
	}

	/** The ten who have joined with the most gold, bank and on hand, largest first. */
	private static void baltop(CommandSender sender) {
		List<OfflinePlayer> players = new ArrayList<>(Arrays.asList(GoldBank.plugin.getServer().getOfflinePlayers()));
		Map<OfflinePlayer, Double> totals = new HashMap<>();
		for(OfflinePlayer op : players) {
			// Each total is computed once, so the sort reads the map instead of calling PlayerData
			// and onHand again for every comparison.
			totals.put(op, PlayerData.readBalance(op.getUniqueId()) + onHand(op));
		}
		// Descending by total; List.sort is stable, so ties keep the server's order.
		players.sort(Comparator.comparing(totals::get, Comparator.reverseOrder()));
		send(sender, "message.baltop");
		// At most ten lines; rank starts at 1 and indexes rank - 1.
		for(int rank=1; rank<=Math.min(10, players.size()); rank++) {
			OfflinePlayer op = players.get(rank - 1);
			send(sender, "message.baltop_line", rank, op.getName(), money(totals.get(op)));
		}
	}

}
