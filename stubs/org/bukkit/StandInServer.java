// Stand-in for a Bukkit server: enables the plug-in of plugin.yml, joins one player (arguments: name, permissions)
// and reads standard input: /command, >console command, else chat.
package org.bukkit;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class StandInServer {

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		run(args, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
	}

	public static void run(String[] args, BufferedReader in) throws Exception {
		PluginDescriptionFile description = new PluginDescriptionFile(StandInServer.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		Bukkit.listeners.clear();
		plugin.onEnable();
		List<String> permissions = Arrays.asList(args).subList(1, args.length);
		Player player = new Player() {
			public void sendMessage(String message) {
				System.out.println("[" + args[0] + "] " + message);
			}

			public String getName() {
				return args[0];
			}

			public boolean hasPermission(String name) {
				return permissions.contains(name);
			}
		};
		call(new PlayerJoinEvent(player));
		for (String line; (line = in.readLine()) != null;) {
			CommandSender sender = line.startsWith(">") ? Bukkit.getConsoleSender() : player;
			// No plugin.yml permission is checked and onCommand's result is ignored, unlike
			// Bukkit, which tests the permission first and sends the usage on false.
			if (line.startsWith("/") || sender != player) {
				String[] words = line.substring(1).split(" ");
				String name = null;
				for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
					if (command.getKey().equalsIgnoreCase(words[0]) || ((List<?>) command.getValue().getOrDefault("aliases", List.of())).contains(words[0].toLowerCase())) {
						name = command.getKey();
					}
				}
				if (name == null) {
					sender.sendMessage("Unbekannter Befehl: " + line);
				} else {
					plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
				}
			} else {
				AsyncPlayerChatEvent chat = call(new AsyncPlayerChatEvent(player, line));
				if (!chat.isCancelled()) {
					System.out.println(String.format(chat.getFormat(), args[0], line));
				}
			}
		}
		plugin.onDisable();
	}

	private static <E> E call(E event) throws Exception {
		for (Listener listener : Bukkit.listeners) {
			// Only public handler methods are seen, in no priority order; Bukkit also finds
			// non-public declared ones and orders them by priority.
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
		return event;
	}
}
