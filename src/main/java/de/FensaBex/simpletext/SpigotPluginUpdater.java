/*
 * Compares the first line of an update page with the plug-in's own version. When they differ, it
 * downloads the jar named on the next line into update/ beside the plug-in's data folder.
 * needsUpdate must run before update, because it resets and fills download, the only state the two
 * share. update does nothing while download is null. A failed fetch counts as no update, and
 * console messages appear only after enableOut.
 */
package de.FensaBex.simpletext;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

// The update page holds the newest version on its first line and the address of its jar on the second.
public class SpigotPluginUpdater {

	private final JavaPlugin plugin;
	private final String url;
	private boolean out;
	private String download;

	public SpigotPluginUpdater(JavaPlugin plugin, String url) {
		this.plugin = plugin;
		this.url = url;
	}

	public void enableOut() {
		out = true;
	}

	public boolean needsUpdate() {
		// Reset first, so a failed or up-to-date check never leaves an older address for update.
		download = null;
		try (BufferedReader page = new BufferedReader(new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))) {
			String version = page.readLine();
			// Any difference counts, even an older page version; a page without a second line
			// leaves download null, so no update is reported.
			if (version != null && !version.equals(plugin.getDescription().getVersion())) {
				download = page.readLine();
			}
		} catch (IOException e) {
			say("§cUpdate-Seite nicht erreichbar: §7" + e);
			return false;
		}
		say(download != null ? "§7Eine neue Version von SimpleText ist verfügbar." : "§7SimpleText ist aktuell.");
		return download != null;
	}

	// a Bukkit server swaps in the jar from plugins/update/ at its next start
	public boolean update() {
		if (download == null) {
			return false;
		}
		File jar = new File(plugin.getDataFolder().getParentFile(), "update/SimpleText.jar");
		jar.getParentFile().mkdirs();
		try (InputStream in = new URL(download).openStream()) {
			Files.copy(in, jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
			say("§7Update heruntergeladen: §e" + jar);
			return true;
		} catch (IOException e) {
			say("§cUpdate fehlgeschlagen: §7" + e);
			return false;
		}
	}

	private void say(String message) {
		if (out) {
			Bukkit.getConsoleSender().sendMessage(message);
		}
	}
}
