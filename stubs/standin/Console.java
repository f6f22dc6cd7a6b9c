// The stand-in server's console: starts the server in the folder given (default "server") with the
// plug-in loaded, reads lines from standard input and prints what the plug-in sends as "[who] text".
// Lines: "Steve: /bank deposit 10", "console: bank add Steve 5", "block: bank balance Steve",
// "tab Steve: /bank de", "give Steve gold_ingot 3", "op Steve", "perm Steve goldbank.add",
// "quit Steve", "placeholder Steve {goldbank_balance}", "stop".
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import be.maximvdw.placeholderapi.PlaceholderAPI;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Console {
    private final Server server;
    private final CommandSender console;
    private final CommandSender block;

    public Console(File folder, PrintStream out) throws Exception {
        server = new Server(folder, out);
        console = new ConsoleCommandSender() {
            public String getName() {
                return "console";
            }

            public void sendMessage(String message) {
                server.print(getName(), message);
            }
        };
        // a sender that is neither a player nor the console, such as a command block
        block = new CommandSender() {
            public String getName() {
                return "block";
            }

            public void sendMessage(String message) {
                server.print(getName(), message);
            }
        };
        server.load();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Console console = new Console(new File(args.length > 0 ? args[0] : "server"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line = "";
        while (line != null && console.run(line)) {
            line = in.readLine();
        }
        if (line == null) {
            console.run("stop");
        }
    }

    private CommandSender sender(String name) throws IOException {
        return name.equals("console") ? console : name.equals("block") ? block : server.join(name);
    }

    /** Runs one line; false after "stop". */
    public boolean run(String line) throws IOException {
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            case "":
                return true;
            case "stop":
                server.stop();
                return false;
            case "give":
                server.join(words[1]).getInventory().addItem(new ItemStack(Material.matchMaterial(words[2]), Integer.parseInt(words[3])));
                return true;
            case "op":
                server.join(words[1]).setOp(true);
                return true;
            case "perm":
                server.join(words[1]).grant(words[2]);
                return true;
            case "quit":
                server.join(words[1]).quit();
                return true;
            case "placeholder":
                Player player = server.join(words[1]);
                server.print(player.getName(), PlaceholderAPI.replacePlaceholders(player, line.trim().split(" +", 3)[2]));
                return true;
            case "tab":
                String who = line.substring(4, line.indexOf(':'));
                List<String> completions = new ArrayList<>(server.tabComplete(sender(who), line.substring(line.indexOf(':') + 2)));
                Collections.sort(completions);
                server.print(who, "completions: " + completions);
                return true;
            default:
                int colon = line.indexOf(':');
                if (colon < 0) {
                    server.print("console", "Unknown line: " + line);
                } else {
                    server.dispatch(sender(line.substring(0, colon).trim()), line.substring(colon + 1).trim());
                }
                return true;
        }
    }
}
