/*
 * Handles player events for the plugin, reading the config through the static Main.plugin. On
 * join, players holding the permissions.reload node are told when the updater reports a newer
 * version. On chat, when chat.enable is set, it builds the chat format from chat.format using the
 * player's name and a rank prefix chosen by permission, and cancels the message when no rank is
 * held.
 */
package de.FensaBex.simpletext;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class joinEvent implements Listener{

	
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		
	// A new updater is built for every join from the current Main.url, and needsUpdate is called
	// before the player's permission is checked.
	SpigotPluginUpdater spu = new SpigotPluginUpdater(Main.plugin, Main.url);
		if(spu.needsUpdate()) {
			if(e.getPlayer().hasPermission(Main.plugin.getConfig().getString("permissions.reload"))) {
			e.getPlayer().sendMessage("§c§lINFO §7Es ist eine neue Version von SimpleText verfügbar!");
			e.getPlayer().sendMessage("§c§lINFO §7Update jetzt mit §c/simpletext update§7!");
			e.getPlayer().sendMessage("§b§m---------------------------");
			e.getPlayer().sendMessage("§7 ");
			e.getPlayer().sendMessage("§6§lSimpleText §8- §7Neues Update!");
			e.getPlayer().sendMessage("§7 ");
			e.getPlayer().sendMessage("§7Update jetzt mit §e/simpletext update§7!");
			e.getPlayer().sendMessage("§7 ");
			e.getPlayer().sendMessage("§b§m---------------------------");
			}
		}
	}
	
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		// AsyncPlayerChatEvent may fire off the main server thread, so these config reads can run
		// there too.
		Player p = e.getPlayer();
		String msg = e.getMessage();
		// When chat formatting is disabled, the event is left unchanged and the server's default
		// format applies.
		if(Main.plugin.getConfig().getBoolean("chat.enable")) {
		String msg1 = Main.plugin.getConfig().getString("chat.format");
		msg1 = msg1.replace("%player%", p.getName());
		// A single space marks the case where no rank permission matched.
		String rank = " ";
		// The rank checks for rang1 to rang10 are separate ifs, so the last match wins; a player
		// holding rang2 and rang5 gets the rang5 prefix.
		if(p.hasPermission(Main.plugin.getConfig().getString("permissions.chat.rang1"))) {
			rank = Main.plugin.getConfig().getString("chat.prefix.rang1");
		}
		if(p.hasPermission(Main.plugin.getConfig().getString("permissions.chat.rang2"))) {
			rank = Main.plugin.getConfig().getString("chat.prefix.rang2");
		}
		if(p.hasPermission(Main.plugin.getConfig().getString("permissions.chat.rang3"))) {
			rank = Main.plugin.getConfig().getString("chat.prefix.rang3");
		}
		if(p.hasPermission(Main.plugin.getConfig().getString("permissions.chat.rang4"))) {
			rank = Main.plugin.getConfig().getString("chat.prefix.rang4");
		}
		if(p.hasPermission(Main.plugin.getConfig().getString("permissions.chat.rang5"))) {
			rank = Main.plugin.getConfig().getString("chat.prefix.rang5");
		}
		if(p.hasPermission(Main.plugin.getConfig().getString("permissions.chat.rang6"))) {
			rank = Main.plugin.getConfig().getString("chat.prefix.rang6");
		}
		if(p.hasPermission(Main.plugin.getConfig().getString("permissions.chat.rang7"))) {
			rank = Main.plugin.getConfig().getString("chat.prefix.rang7");
		}
		if(p.hasPermission(Main.plugin.getConfig().getString("permissions.chat.rang8"))) {
			rank = Main.plugin.getConfig().getString("chat.prefix.rang8");
		}
		if(p.hasPermission(Main.plugin.getConfig().getString("permissions.chat.rang9"))) {
			rank = Main.plugin.getConfig().getString("chat.prefix.rang9");
		}
		// The else attaches only to the rang10 check: the player is warned and the message
		// cancelled when they lack rang10 and rank is still the single space. This also happens
		// when a matched prefix value is itself exactly one space.
		if(p.hasPermission(Main.plugin.getConfig().getString("permissions.chat.rang10"))) {
			rank = Main.plugin.getConfig().getString("chat.prefix.rang10");
		} else if(rank.equals(" ")) {
			p.sendMessage("§c§lINFO §7Du hast keine Permission. Wende dich an einen Adminstrator!");
			e.setCancelled(true);
		}
		// %player% has already been replaced, so any %player% that appears inside the rank text
		// stays as literal text.
		msg1 = msg1.replace("%prefix%", rank);
		// the chat text goes into a format string, so '%' must be escaped
		if(p.hasPermission(Main.plugin.getConfig().getString("permissions.chat.color"))) {
		e.setFormat(ChatColor.translateAlternateColorCodes('&', msg1) +ChatColor.translateAlternateColorCodes('&', msg).replace("%", "%%"));
		} else {
			
		e.setFormat(ChatColor.translateAlternateColorCodes('&', msg1)+msg.replace("%", "%%"));
		}
		
		
		}
		
	}
	
	
	
	
}
