// Stand-in for the Bukkit API: the server's static entry points that SimpleText calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

	static final List<Listener> listeners = new ArrayList<>();

	public static PluginManager getPluginManager() {
		return (listener, plugin) -> listeners.add(listener);
	}

	public static ConsoleCommandSender getConsoleSender() {
		// Prints to standard output, not through the server's console.
		return message -> System.out.println(message);
	}
}
