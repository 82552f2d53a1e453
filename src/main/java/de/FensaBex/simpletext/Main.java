/*
 * Runs the SimpleText Bukkit plugin: on enable it writes default config, reads the update
 * location, registers the joinEvent listener, stores itself in the static plugin field, runs the
 * updater and prints a console banner. onCommand switches on the registered command name and
 * answers each one with text taken from the config. Before sending, each text has its %Player% and
 * %prefix% placeholders filled and its & color codes translated. The listener reads the static
 * plugin and url fields, so both are set here during enable, and plugin is cleared again on
 * disable.
 */
package de.FensaBex.simpletext;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{
	
	/**
	 * Shared handle the listener uses to reach the config; it is assigned in onEnable and set to
	 * null in onDisable, so reading the config through it outside that window throws
	 * NullPointerException.
	 */
	public static Main plugin;
	/**
	 * Fallback update location; onEnable replaces it with the update-url config value, and every
	 * updater built later, in commands and on join, reads this static field.
	 */
	public static String url = "https://updates.example/dev/simpletext/plugin.html";

	@Override
	public void onEnable() {
		// Runs first so the config file on disk holds the bundled defaults before any key below is
		// read.
		loadConfig();
		// The current value is passed as the default, so a missing update-url key keeps the
		// built-in location.
		url = this.getConfig().getString("update-url", url);
		// The listener's handlers dereference Main.plugin, which is assigned on the next line.
		Bukkit.getPluginManager().registerEvents(new joinEvent(), this);
		plugin = this;
		/* Updater */
		final SpigotPluginUpdater spu = new SpigotPluginUpdater(Main.this, url);
		spu.enableOut();
		// The boolean returned by needsUpdate is not used here.
		spu.needsUpdate();
		
		// autoupdate defaults to true when the key is absent, and update is called whatever
		// needsUpdate returned above.
		if(this.getConfig().getBoolean("autoupdate", true))
		spu.update();
		
		// The banner already uses section-sign codes, so no color translation is needed for these
		// lines.
		Bukkit.getConsoleSender().sendMessage("§b§m---------------------------");
		Bukkit.getConsoleSender().sendMessage("§7 ");
		Bukkit.getConsoleSender().sendMessage("§6§lSimpleText");
		Bukkit.getConsoleSender().sendMessage("§7Version: §c" + this.getDescription().getVersion());
		// getAuthors returns a list, so it prints in list form, for example "[A, B]".
		Bukkit.getConsoleSender().sendMessage("§7Version: §4§l" + this.getDescription().getAuthors());
		Bukkit.getConsoleSender().sendMessage("§7 ");
		Bukkit.getConsoleSender().sendMessage("§b§m---------------------------");
		
		
		
	}
	
	/**
	 * copyDefaults(true) fills in every key missing from the loaded config with the default
	 * resource's value while keeping values already set, and saveConfig writes the merged result
	 * back to the file.
	 */
	public void loadConfig() {
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
	}
    

	@Override
	public void onDisable() {
		plugin = null;
	}
	
	
	/**
	 * Fixed help text; only the plugin version line changes between builds.
	 */
	public void sendHelp(CommandSender p) {
		p.sendMessage("§8    > §cSimpleText §8<");
		p.sendMessage("§e/ts §7(TeamSpeak)");
		p.sendMessage("§e/web §7(Website)");
		p.sendMessage("§e/forum §7(Forum)");
		p.sendMessage("§e/bewerben §7(Apply)");
		p.sendMessage("§e/info §7(Informationen)");
		p.sendMessage("§e/youtube §7(YouTube-Kanal)");
		p.sendMessage("§e/shop §7(Shop)");
		p.sendMessage("§e/vote §7(Vote)");
		p.sendMessage("§e ");
		p.sendMessage("§7Plugin-Version:" + this.getDescription().getVersion());
		p.sendMessage("§7Plugin by §6ExampleDev");
		p.sendMessage("§7Support by §6server.example");
	}
	
	
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// A new updater is built on every command, including those that never use it.
		final SpigotPluginUpdater spu = new SpigotPluginUpdater(Main.this, url);
		CommandSender p = sender;
		
		if(cmd.getName().equalsIgnoreCase("simpletext") || cmd.getName().equalsIgnoreCase("st")) {
			
			// No arguments shows help, one argument handles reload or update, and two or more
			// arguments do nothing.
			if(args.length == 0) {
				sendHelp(p);
			} else if(args.length == 1) {
				
				if(args[0].equalsIgnoreCase("reload")) {
					// The required node is read from permissions.reload at each call, so a reload
					// applies a changed node at once.
					if(p.hasPermission(this.getConfig().getString("permissions.reload"))) {
					// reloadConfig rereads the file, but url keeps the value read at enable time
					// because update-url is not read again.
					this.reloadConfig();
					p.sendMessage("§c§lINFO §7SimpleText wurde erfolgteich neugeladen!");
					} else {
						p.sendMessage("§c§lINFO §7Dazu hast du keine Berechtigung.");
					}
				}
				
				if(args[0].equalsIgnoreCase("update")) {
					// The update subcommand is gated by the same permissions.reload node as
					// reload.
					if(!p.hasPermission(this.getConfig().getString("permissions.reload"))) {
						p.sendMessage("§c§lINFO §7Dazu hast du keine Berechtigung.");
					} else if(spu.needsUpdate()) {
					// update runs only after needsUpdate returned true, and its boolean result
					// picks the success or failure message.
					p.sendMessage(spu.update() ? "§c§lINFO §7Version erfolgreich geupdatet. Bitte neustarten!" : "§c§lINFO §7Update fehlgeschlagen.");
					} else {
						p.sendMessage("§c§lINFO §7Es ist keine neue Version von SimpleText verfügbar.");
					}
				}
				
			}
			
		}
		
		
		// Each link command is gated by its einstellungen flag; when that flag is false nothing is
		// sent, yet true is still returned. The & codes are translated after the placeholders are
		// filled, so codes inside the prefix value are converted as well. For example, "&a%prefix%
		// TS" with prefix "&7[S]" becomes "§a§7[S] TS".
		if(cmd.getName().equalsIgnoreCase("teamspeak") || cmd.getName().equalsIgnoreCase("ts")) {
			if(this.getConfig().getBoolean("einstellungen.ts")) {
			String msg = this.getConfig().getString("links.ts");
			msg = msg.replace("%Player%", p.getName());
			msg = msg.replace("%prefix%", this.getConfig().getString("variables.prefix"));
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
			}
		}
		
		
		if(cmd.getName().equalsIgnoreCase("web") || cmd.getName().equalsIgnoreCase("website")) {
			if(this.getConfig().getBoolean("einstellungen.web")) {
			String msg = this.getConfig().getString("links.web");
			msg = msg.replace("%Player%", p.getName());
			msg = msg.replace("%prefix%", this.getConfig().getString("variables.prefix"));
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
			}
		}
		
		
		if(cmd.getName().equalsIgnoreCase("forum") ) {
			if(this.getConfig().getBoolean("einstellungen.forum")) {
			String msg = this.getConfig().getString("links.forum");
			msg = msg.replace("%Player%", p.getName());
			msg = msg.replace("%prefix%", this.getConfig().getString("variables.prefix"));
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
			}
		}
		
		
		if(cmd.getName().equalsIgnoreCase("bewerben") ) {
			if(this.getConfig().getBoolean("einstellungen.bewerben")) {
			String msg = this.getConfig().getString("links.bewerben");
			msg = msg.replace("%Player%", p.getName());
			msg = msg.replace("%prefix%", this.getConfig().getString("variables.prefix"));
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
			}
		}
		
		if(cmd.getName().equalsIgnoreCase("youtube") ) {
			if(this.getConfig().getBoolean("einstellungen.youtube")) {
			String msg = this.getConfig().getString("links.youtube");
			msg = msg.replace("%Player%", p.getName());
			msg = msg.replace("%prefix%", this.getConfig().getString("variables.prefix"));
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
			}
		}
		
		
		if(cmd.getName().equalsIgnoreCase("shop") ) {
			if(this.getConfig().getBoolean("einstellungen.shop")) {
			String msg = this.getConfig().getString("links.shop");
			msg = msg.replace("%Player%", p.getName());
			msg = msg.replace("%prefix%", this.getConfig().getString("variables.prefix"));
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
			}
		}
		
		
		if(cmd.getName().equalsIgnoreCase("vote")) {
			if(this.getConfig().getBoolean("einstellungen.vote")) {
			// vote sends two lines, link-1 and then link-2, and both are gated by the same
			// einstellungen.vote flag.
			String msg = this.getConfig().getString("links.vote.link-1");
			msg = msg.replace("%Player%", p.getName());
			msg = msg.replace("%prefix%", this.getConfig().getString("variables.prefix"));
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
			}
			
			if(this.getConfig().getBoolean("einstellungen.vote")) {
				String msg = this.getConfig().getString("links.vote.link-2");
				msg = msg.replace("%Player%", p.getName());
				msg = msg.replace("%prefix%", this.getConfig().getString("variables.prefix"));
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
				}
		}
		
		if(cmd.getName().equalsIgnoreCase("info")) {
			if(this.getConfig().getBoolean("einstellungen.info")) {
				if(this.getConfig().getBoolean("info-bereich.einstellungen.line-1")) {
					String msg1 = this.getConfig().getString("info-bereich.text.line-1");
					msg1 = msg1.replace("%Player%", p.getName());
					msg1 = msg1.replace("%prefix%", this.getConfig().getString("variables.prefix"));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg1));
				}
				if(this.getConfig().getBoolean("info-bereich.einstellungen.line-2")) {
					String msg2 = this.getConfig().getString("info-bereich.text.line-2");
					msg2 = msg2.replace("%Player%", p.getName());
					msg2 = msg2.replace("%prefix%", this.getConfig().getString("variables.prefix"));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg2));
				}
				if(this.getConfig().getBoolean("info-bereich.einstellungen.line-3")) {
					String msg2 = this.getConfig().getString("info-bereich.text.line-3");
					msg2 = msg2.replace("%Player%", p.getName());
					msg2 = msg2.replace("%prefix%", this.getConfig().getString("variables.prefix"));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg2));
				}
				if(this.getConfig().getBoolean("info-bereich.einstellungen.line-4")) {
					String msg2 = this.getConfig().getString("info-bereich.text.line-4");
					msg2 = msg2.replace("%Player%", p.getName());
					msg2 = msg2.replace("%prefix%", this.getConfig().getString("variables.prefix"));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg2));
				}
				if(this.getConfig().getBoolean("info-bereich.einstellungen.line-5")) {
					String msg2 = this.getConfig().getString("info-bereich.text.line-5");
					msg2 = msg2.replace("%Player%", p.getName());
					msg2 = msg2.replace("%prefix%", this.getConfig().getString("variables.prefix"));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg2));
				}
			}
		}
		
		// Works like the info block but reads the youtuber-bereich keys; this command is not
		// listed in sendHelp.
		if(cmd.getName().equalsIgnoreCase("youtuber")) {
			if(this.getConfig().getBoolean("einstellungen.youtuber")) {
				if(this.getConfig().getBoolean("youtuber-bereich.einstellungen.line-1")) {
					String msg1 = this.getConfig().getString("youtuber-bereich.text.line-1");
					msg1 = msg1.replace("%Player%", p.getName());
					msg1 = msg1.replace("%prefix%", this.getConfig().getString("variables.prefix"));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg1));
				}
				if(this.getConfig().getBoolean("youtuber-bereich.einstellungen.line-2")) {
					String msg2 = this.getConfig().getString("youtuber-bereich.text.line-2");
					msg2 = msg2.replace("%Player%", p.getName());
					msg2 = msg2.replace("%prefix%", this.getConfig().getString("variables.prefix"));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg2));
				}
				if(this.getConfig().getBoolean("youtuber-bereich.einstellungen.line-3")) {
					String msg2 = this.getConfig().getString("youtuber-bereich.text.line-3");
					msg2 = msg2.replace("%Player%", p.getName());
					msg2 = msg2.replace("%prefix%", this.getConfig().getString("variables.prefix"));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg2));
				}
				if(this.getConfig().getBoolean("youtuber-bereich.einstellungen.line-4")) {
					String msg2 = this.getConfig().getString("youtuber-bereich.text.line-4");
					msg2 = msg2.replace("%Player%", p.getName());
					msg2 = msg2.replace("%prefix%", this.getConfig().getString("variables.prefix"));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg2));
				}
				if(this.getConfig().getBoolean("youtuber-bereich.einstellungen.line-5")) {
					String msg2 = this.getConfig().getString("youtuber-bereich.text.line-5");
					msg2 = msg2.replace("%Player%", p.getName());
					msg2 = msg2.replace("%prefix%", this.getConfig().getString("variables.prefix"));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg2));
				}
			}
		}
		
		// Always true, so Bukkit never prints the usage text from plugin.yml, even for an unknown
		// subcommand.
		return true;
	}
	
}
