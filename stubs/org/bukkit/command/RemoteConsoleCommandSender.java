// Stand-in for the Bukkit API's RemoteConsoleCommandSender: a remote console.
package org.bukkit.command;

public interface RemoteConsoleCommandSender extends CommandSender {
}
