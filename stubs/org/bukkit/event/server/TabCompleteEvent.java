// Stand-in for the Bukkit API's TabCompleteEvent: a sender's buffer and the completions offered.
package org.bukkit.event.server;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

public class TabCompleteEvent {
    private final CommandSender sender;
    private final String buffer;
    private List<String> completions = new ArrayList<>();

    public TabCompleteEvent(CommandSender sender, String buffer) {
        this.sender = sender;
        this.buffer = buffer;
    }

    public CommandSender getSender() {
        return sender;
    }

    public String getBuffer() {
        return buffer;
    }

    public List<String> getCompletions() {
        return completions;
    }

    public void setCompletions(List<String> completions) {
        this.completions = completions;
    }

    /**
     * Always false here, since this stub has no setCancelled; Bukkit's event can be cancelled.
     */
    public boolean isCancelled() {
        return false;
    }
}
