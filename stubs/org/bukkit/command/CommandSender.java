// Stand-in for the Bukkit API's CommandSender. Senders other than players act as operators, as the
// console and command blocks do.
package org.bukkit.command;

public interface CommandSender {
    String getName();

    void sendMessage(String message);

    default boolean isOp() {
        return true;
    }

    default boolean hasPermission(String node) {
        return isOp();
    }
}
