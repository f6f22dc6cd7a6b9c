/*
 * Supplies tab completions for the bank commands and the GoldBank.prefix command, replacing
 * whatever completions the event already held. onTabComplete picks a branch by sender kind
 * (player, console or remote console, or any other sender) and then by the buffer text. It fills a
 * map from each suggestion to a two-item list: the permission that guards it and a "true"/"false"
 * flag marking a placeholder argument. buildCompletions then filters that map against the buffer
 * and, for players only, against permissions. Suggestion labels come from LocaleStorage in
 * Config.locale on every event.
 */
package com.solvetix.goldbank.listeners;

import com.solvetix.goldbank.GoldBank;
import com.solvetix.goldbank.config.Config;
import com.solvetix.goldbank.storage.LocaleStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.RemoteConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.server.TabCompleteEvent;

public class CommandListener implements Listener {

    @EventHandler(priority = EventPriority.NORMAL)
    public void onTabComplete(TabCompleteEvent event) {
        // Events already cancelled by another listener are left with their completions untouched.
        if (event.isCancelled()) {
            return;
        }

        // Is this a goldbank command?
        String buffer = event.getBuffer();
        // Each command name needs a trailing space, so a buffer of just "/bank" is left alone;
        // "/pay ", "/deposit ", "/withdraw " and "/balance " pass this check but match no branch
        // below, so the map stays empty and the event's completions become an empty list.
        if (!(buffer.startsWith("/bank ") || buffer.startsWith("bank ")
                || buffer.startsWith("/pay ") || buffer.startsWith("pay ")
                || buffer.startsWith("/deposit ") || buffer.startsWith("deposit ")
                || buffer.startsWith("/withdraw ") || buffer.startsWith("withdraw ")
                || buffer.startsWith("/balance ") || buffer.startsWith("balance ")
                || buffer.startsWith("/" + GoldBank.prefix + " ") || buffer.startsWith(GoldBank.prefix + " "))) {
            return;
        }

        // Get the sender of the command
        CommandSender sender = event.getSender();

        // Setup map for possible completions
        Map<String, List<String>> map = new HashMap<>();
        // Prefix that buildCompletions joins with each suggestion before testing it against the
        // buffer; it stays empty when no branch matches.
        String cmd = "";

        // In each branch the exact-text tests must come before the startsWith fallback, since
        // every "/bank ..." buffer also starts with "/bank " and else-if stops at the first hit.
        // String.matches needs the whole buffer to fit, so "/bank pay Steve " with one trailing
        // space after the name reaches the amount placeholder, while "/bank pay " reaches the
        // player list.
        if (sender instanceof Player player) {
            // sender is a player
            if (buffer.matches("/bank pay [a-zA-Z0-9_]+ ")) {
                // autocomplete <amount>
                cmd = buffer;
                // The value list holds the permission and "true", marking a placeholder; because
                // cmd is set to the whole buffer, buildCompletions always keeps it, so the label
                // in angle brackets is offered whenever the player holds the permission or is op.
                map.put("<" + LocaleStorage.translate("parameter.amount", Config.locale) + ">", Arrays.asList(GoldBank.prefix + ".pay", "true"));
            } else if (buffer.matches("/bank transfer [a-zA-Z0-9_]+ ")) {
                // autocomplete <amount>
                cmd = buffer;
                map.put("<" + LocaleStorage.translate("parameter.amount", Config.locale) + ">", Arrays.asList(GoldBank.prefix + ".transfer", "true"));
            } else if (buffer.matches("/bank add [a-zA-Z0-9_]+ ")) {
                // autocomplete <amount>
                cmd = buffer;
                map.put("<" + LocaleStorage.translate("parameter.amount", Config.locale) + ">", Arrays.asList(GoldBank.prefix + ".add", "true"));
            } else if (buffer.matches("/bank remove [a-zA-Z0-9_]+ ")) {
                // autocomplete <amount>
                cmd = buffer;
                map.put("<" + LocaleStorage.translate("parameter.amount", Config.locale) + ">", Arrays.asList(GoldBank.prefix + ".remove", "true"));
            } else if (buffer.matches("/bank set [a-zA-Z0-9_]+ ")) {
                // autocomplete <amount>
                cmd = buffer;
                map.put("<" + LocaleStorage.translate("parameter.amount", Config.locale) + ">", Arrays.asList(GoldBank.prefix + ".set", "true"));
            } else if (buffer.matches("/bank deposit ")) {
                // autocomplete all and <amount>
                cmd = buffer;
                // No name comes before the amount here, so a bare trailing space offers both the
                // translated all keyword and the amount placeholder.
                map.put(LocaleStorage.translate("parameter.all", Config.locale), Arrays.asList(GoldBank.prefix + ".deposit", "true"));
                map.put("<" + LocaleStorage.translate("parameter.amount", Config.locale) + ">", Arrays.asList(GoldBank.prefix + ".deposit", "true"));
            } else if (buffer.matches("/bank withdraw ")) {
                // autocomplete all and <amount>
                cmd = buffer;
                map.put(LocaleStorage.translate("parameter.all", Config.locale), Arrays.asList(GoldBank.prefix + ".withdraw", "true"));
                map.put("<" + LocaleStorage.translate("parameter.amount", Config.locale) + ">", Arrays.asList(GoldBank.prefix + ".withdraw", "true"));
            } else if (buffer.matches("/bank balance ") && player.hasPermission(GoldBank.prefix + ".balance.others")) {
                // autocomplete players
                cmd = buffer;
                // Reached only with balance.others; without it the buffer falls to the subcommand
                // branch, where with cmd "/bank " the text "/bank balance" does not contain the
                // trailing-space buffer, so nothing is offered.
                for (Player p : GoldBank.plugin.getServer().getOnlinePlayers()) {
                    // Since cmd is the whole buffer, cmd + name always contains it, so every
                    // online player is listed.
                    map.put(p.getName(), Arrays.asList(GoldBank.prefix + ".balance", "false"));
                }
            } else if (buffer.matches("/bank pay ")) {
                // autocomplete players
                cmd = buffer;
                for (Player p : GoldBank.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(GoldBank.prefix + ".pay", "false"));
                }
            } else if (buffer.matches("/bank transfer ")) {
                // autocomplete players
                cmd = buffer;
                for (Player p : GoldBank.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(GoldBank.prefix + ".transfer", "false"));
                }
            } else if (buffer.matches("/bank add ")) {
                // autocomplete players
                cmd = buffer;
                for (Player p : GoldBank.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(GoldBank.prefix + ".add", "false"));
                }
            } else if (buffer.matches("/bank remove ")) {
                // autocomplete players
                cmd = buffer;
                for (Player p : GoldBank.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(GoldBank.prefix + ".remove", "false"));
                }
            } else if (buffer.matches("/bank set ")) {
                // autocomplete players
                cmd = buffer;
                for (Player p : GoldBank.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(GoldBank.prefix + ".set", "false"));
                }
            } else if (buffer.startsWith("/bank ")) {
                // autocomplete sub-commands
                cmd = "/bank ";
                // With cmd "/bank ", a subcommand is kept when "/bank " plus its translated name
                // contains the buffer: for "/bank de", "/bank deposit" contains it and "/bank
                // withdraw" does not. Keys are translated names, so two commands translated to the
                // same word share one entry, the later put winning.
                map.put(LocaleStorage.translate("command.deposit", Config.locale), Arrays.asList(GoldBank.prefix + ".deposit", "false"));
                map.put(LocaleStorage.translate("command.withdraw", Config.locale), Arrays.asList(GoldBank.prefix + ".withdraw", "false"));
                map.put(LocaleStorage.translate("command.transfer", Config.locale), Arrays.asList(GoldBank.prefix + ".transfer", "false"));
                map.put(LocaleStorage.translate("command.pay", Config.locale), Arrays.asList(GoldBank.prefix + ".pay", "false"));
                map.put(LocaleStorage.translate("command.add", Config.locale), Arrays.asList(GoldBank.prefix + ".add", "false"));
                map.put(LocaleStorage.translate("command.remove", Config.locale), Arrays.asList(GoldBank.prefix + ".remove", "false"));
                map.put(LocaleStorage.translate("command.set", Config.locale), Arrays.asList(GoldBank.prefix + ".set", "false"));
                map.put(LocaleStorage.translate("command.balance", Config.locale), Arrays.asList(GoldBank.prefix + ".balance", "false"));
                map.put(LocaleStorage.translate("command.baltop", Config.locale), Arrays.asList(GoldBank.prefix + ".baltop", "false"));
                map.put(LocaleStorage.translate("command.help", Config.locale), Arrays.asList(GoldBank.prefix + ".help", "false"));
            } else if (buffer.startsWith("/" + GoldBank.prefix + " ")) {
                // autocomplete sub-commands
                cmd = "/" + GoldBank.prefix + " ";
                // Only reload is offered under the prefix command; a player who lacks
                // GoldBank.prefix + ".reload" and is not op gets nothing.
                map.put(LocaleStorage.translate("command.reload", Config.locale), Arrays.asList(GoldBank.prefix + ".reload", "false"));
            }
        } else if (!(sender instanceof ConsoleCommandSender) && !(sender instanceof RemoteConsoleCommandSender)) {
            // not a console sender
            if (buffer.matches("bank add [a-zA-Z0-9_]+ ")) {
                // autocomplete <amount>
                cmd = buffer;
                // These branches test buffers without a leading slash. Senders that are neither
                // players nor consoles get only add, remove, set, balance and baltop, with no help
                // or reload, and buildCompletions checks no permissions for them.
                map.put("<" + LocaleStorage.translate("parameter.amount", Config.locale) + ">", Arrays.asList(GoldBank.prefix + ".add", "true"));
            } else if (buffer.matches("bank remove [a-zA-Z0-9_]+ ")) {
                // autocomplete <amount>
                cmd = buffer;
                map.put("<" + LocaleStorage.translate("parameter.amount", Config.locale) + ">", Arrays.asList(GoldBank.prefix + ".remove", "true"));
            } else if (buffer.matches("bank set [a-zA-Z0-9_]+ ")) {
                // autocomplete <amount>
                cmd = buffer;
                map.put("<" + LocaleStorage.translate("parameter.amount", Config.locale) + ">", Arrays.asList(GoldBank.prefix + ".set", "true"));
            } else if (buffer.matches("bank balance ")) {
                // autocomplete players
                cmd = buffer;
                // Player names are listed here without the balance.others check that the player
                // branch needs.
                for (Player p : GoldBank.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(GoldBank.prefix + ".balance", "false"));
                }
            } else if (buffer.matches("bank add ")) {
                // autocomplete players
                cmd = buffer;
                for (Player p : GoldBank.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(GoldBank.prefix + ".add", "false"));
                }
            } else if (buffer.matches("bank remove ")) {
                // autocomplete players
                cmd = buffer;
                for (Player p : GoldBank.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(GoldBank.prefix + ".remove", "false"));
                }
            } else if (buffer.matches("bank set ")) {
                // autocomplete players
                cmd = buffer;
                for (Player p : GoldBank.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(GoldBank.prefix + ".set", "false"));
                }
            } else if (buffer.startsWith("bank ")) {
                // autocomplete sub-commands
                cmd = "bank ";
                map.put(LocaleStorage.translate("command.add", Config.locale), Arrays.asList(GoldBank.prefix + ".add", "false"));
                map.put(LocaleStorage.translate("command.remove", Config.locale), Arrays.asList(GoldBank.prefix + ".remove", "false"));
                map.put(LocaleStorage.translate("command.set", Config.locale), Arrays.asList(GoldBank.prefix + ".set", "false"));
                map.put(LocaleStorage.translate("command.balance", Config.locale), Arrays.asList(GoldBank.prefix + ".balance", "false"));
                map.put(LocaleStorage.translate("command.baltop", Config.locale), Arrays.asList(GoldBank.prefix + ".baltop", "false"));
            }
        } else {
            // console sender
            if (buffer.matches("bank add [a-zA-Z0-9_]+ ")) {
                // autocomplete <amount>
                cmd = buffer;
                // Console and remote console get the same amount and player completions as the
                // branch above, but their subcommand list adds help, and they can also reach the
                // reload completion.
                map.put("<" + LocaleStorage.translate("parameter.amount", Config.locale) + ">", Arrays.asList(GoldBank.prefix + ".add", "true"));
            } else if (buffer.matches("bank remove [a-zA-Z0-9_]+ ")) {
                // autocomplete <amount>
                cmd = buffer;
                map.put("<" + LocaleStorage.translate("parameter.amount", Config.locale) + ">", Arrays.asList(GoldBank.prefix + ".remove", "true"));
            } else if (buffer.matches("bank set [a-zA-Z0-9_]+ ")) {
                // autocomplete <amount>
                cmd = buffer;
                map.put("<" + LocaleStorage.translate("parameter.amount", Config.locale) + ">", Arrays.asList(GoldBank.prefix + ".set", "true"));
            } else if (buffer.matches("bank balance ")) {
                // autocomplete players
                cmd = buffer;
                for (Player p : GoldBank.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(GoldBank.prefix + ".balance", "false"));
                }
            } else if (buffer.matches("bank add ")) {
                // autocomplete players
                cmd = buffer;
                for (Player p : GoldBank.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(GoldBank.prefix + ".add", "false"));
                }
            } else if (buffer.matches("bank remove ")) {
                // autocomplete players
                cmd = buffer;
                for (Player p : GoldBank.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(GoldBank.prefix + ".remove", "false"));
                }
            } else if (buffer.matches("bank set ")) {
                // autocomplete players
                cmd = buffer;
                for (Player p : GoldBank.plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(GoldBank.prefix + ".set", "false"));
                }
            } else if (buffer.startsWith("bank ")) {
                // autocomplete sub-commands
                cmd = "bank ";
                map.put(LocaleStorage.translate("command.add", Config.locale), Arrays.asList(GoldBank.prefix + ".add", "false"));
                map.put(LocaleStorage.translate("command.remove", Config.locale), Arrays.asList(GoldBank.prefix + ".remove", "false"));
                map.put(LocaleStorage.translate("command.set", Config.locale), Arrays.asList(GoldBank.prefix + ".set", "false"));
                map.put(LocaleStorage.translate("command.balance", Config.locale), Arrays.asList(GoldBank.prefix + ".balance", "false"));
                map.put(LocaleStorage.translate("command.baltop", Config.locale), Arrays.asList(GoldBank.prefix + ".baltop", "false"));
                map.put(LocaleStorage.translate("command.help", Config.locale), Arrays.asList(GoldBank.prefix + ".help", "false"));
            } else if (buffer.startsWith(GoldBank.prefix + " ")) {
                // autocomplete sub-commands
                cmd = GoldBank.prefix + " ";
                map.put(LocaleStorage.translate("command.reload", Config.locale), Arrays.asList(GoldBank.prefix + ".reload", "false"));
            }
        }
        List<String> completions = buildCompletions(sender, buffer, cmd, map);
        // Completions are set even when empty, replacing the event's list for every buffer that
        // passed the command check.
        event.setCompletions(completions);
    }

    /**
     * Iterates a HashMap, so the order of suggestions is not fixed. Each value list must have two
     * items: a permission, which may be empty, and a string parsed as a boolean that marks a
     * placeholder.
     */
    public List<String> buildCompletions(CommandSender sender, String buffer, String cmd, Map<String, List<String>> map) {
        List<String> completions = new ArrayList<>();
        for (String key : map.keySet()) {
            List<String> opts = map.get(key);
            String p = opts.get(0);
            boolean parameter = Boolean.parseBoolean(opts.get(1));
            // A placeholder is tested as cmd alone, which the callers set to the whole buffer, so
            // it always passes; other keys are tested as cmd + key, and contains lets the buffer
            // be any leading part of that text, e.g. "/bank w" inside "/bank withdraw".
            String c = parameter ? cmd : cmd + key;
            if (c.contains(buffer)) {
                if (sender instanceof Player player) {
                    // For players, an empty permission, the permission itself or operator status
                    // admits the key; every other sender gets all keys that pass the buffer test.
                    if (p.isEmpty() || player.hasPermission(p) || player.isOp()) {
                        completions.add(key);
                    }
                } else {
                    completions.add(key);
                }
            }
        }
        return completions;
    }
}
