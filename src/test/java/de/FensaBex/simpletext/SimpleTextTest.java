/*
 * Runs the plug-in once per call of run, feeding it scripted command, console and chat lines. Each
 * test then checks what was printed and what was left in config.yml and plugins/update. One local
 * HTTP server answers every request with the current value of page, so a test changes the update
 * page by assigning page before run. reset gives each test version 1.0 at its own address and
 * removes any downloaded jar. run writes a fresh config.yml with that address plus the test's
 * YAML.
 */
package de.FensaBex.simpletext;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

// Runs the plug-in in the stand-in server; the update page is served on 127.0.0.1.
class SimpleTextTest {

	static HttpServer http;
	/**
	 * Static because the handler is built in a static method; it is read at each request, so a
	 * change applies to the next fetch.
	 */
	static String page;
	String updateUrl, edit;
	final Path config = Path.of("plugins/SimpleText/config.yml"), jar = Path.of("plugins/update/SimpleText.jar");

	@BeforeAll
	static void serve() throws IOException {
		// Port 0 lets the system choose a free port, which reset reads back.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			byte[] body = page.getBytes(UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
	}

	@BeforeEach
	void reset() throws IOException {
		updateUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/plugin.html";
		// The first line matches the version the banner test expects, so by default nothing is
		// newer; the jar address is this server, so a download saves the page text itself.
		page = "1.0\n" + updateUrl;
		Files.deleteIfExists(jar);
	}

	// edit, when set, is written over config.yml before each line of input is read
	String run(String yml, String input, String... args) throws Exception {
		Files.createDirectories(config.getParent());
		Files.writeString(config, "update-url: " + updateUrl + "\n" + yml);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Plug-in, player and console output all reach System.out in StandInServer, so this one
		// stream catches everything; finally restores the console even when a run throws.
		System.setOut(new PrintStream(out, true, UTF_8));
		try {
			StandInServer.run(args, new BufferedReader(new StringReader(input)) {
				public String readLine() throws IOException {
					if (edit != null) {
						Files.writeString(config, edit);
					}
					return super.readLine();
				}
			});
		} finally {
			System.setOut(console);
		}
		return out.toString(UTF_8);
	}

	@Test
	void enableWritesDefaultsAndShowsBanner() throws Exception {
		assertTrue(run("", "", "Alex").contains("§7Version: §c1.0\n§7Version: §4§l[ExampleDev]\n"));
		assertTrue(Files.readString(config).contains("rang10: '&4Owner'"));
	}

	@Test
	void simpletextAndStShowHelp() throws Exception {
		// Splitting on the help line yields 3 pieces only if it is printed twice, once for
		// /simpletext and once for /st.
		assertEquals(3, run("", "/simpletext\n/st\n", "Alex").split("\\[Alex\\] §7Plugin by §6ExampleDev").length);
	}

	@Test
	void reloadReadsConfigOnlyWithPermission() throws Exception {
		// The field stays set for both runs, and the file already holds the TS3 link before "/st
		// reload" is read. With the permission /ts answers TS3; without it the config loaded at
		// enable, with its defaults, stays in use.
		edit = "links:\n  ts: TS3\n";
		assertTrue(run("", "/st reload\n/ts\n", "Alex", "simpletext.reload").endsWith("neugeladen!\n[Alex] TS3\n"));
		assertTrue(run("", "/st reload\n/ts\n", "Alex").endsWith("keine Berechtigung.\n[Alex] §8[§6Server§8] §7Alex, unser TeamSpeak: §ets.example.org\n"));
	}

	@Test
	void linkCommandsSendTheirLinkWhenSwitchedOn() throws Exception {
		String commands = "/teamspeak\n/website\n/forum\n/bewerben\n/youtube\n/shop\n";
		String out = run("", commands, "Alex");
		for (String link : new String[] {"unser TeamSpeak: §ets", "unsere Website: §ewww", "unser Forum: §eforum", "bewirb dich hier: §ewww", "unser YouTube-Kanal: §eyoutube", "unser Shop: §eshop"}) {
			assertTrue(out.contains("[Alex] §8[§6Server§8] §7Alex, " + link), link);
		}
		// With every link switched off no [Alex] line may appear, not even an unknown-command
		// reply.
		assertFalse(run("einstellungen: {ts: false, web: false, forum: false, bewerben: false, youtube: false, shop: false}\n", commands, "Alex").contains("[Alex]"));
		assertTrue(run("", ">web\n", "Alex").contains("\n§8[§6Server§8] §7CONSOLE, unsere Website"));
	}

	@Test
	void voteSendsBothLinks() throws Exception {
		assertTrue(run("", "/vote\n", "Alex").endsWith("[Alex] §8[§6Server§8] §7Vote 1: §evote1.example.org\n[Alex] §8[§6Server§8] §7Vote 2: §evote2.example.org\n"));
	}

	@Test
	void infoAndYoutuberSendOnlyLinesSwitchedOn() throws Exception {
		String out = run("info-bereich: {einstellungen: {line-1: false, line-4: true}}\nyoutuber-bereich: {einstellungen: {line-1: false, line-5: true}}\n", "/info\n/youtuber\n", "Alex");
		assertEquals("[Alex] §7Website: §ewww.example.org\n[Alex] §7TeamSpeak: §ets.example.org\n[Alex] §7Zeile 4\n[Alex] §7Ab 500 Abonnenten\n[Alex] §7Bewirb dich mit §e/bewerben\n[Alex] §7Zeile 5\n", out.substring(out.indexOf("[Alex]")));
	}

	@Test
	void autoupdateAtEnableDownloadsOnlyWhenSwitchedOn() throws Exception {
		page = "2.0\n" + updateUrl;
		run("autoupdate: false\n", "", "Alex");
		assertFalse(Files.exists(jar));
		// With autoupdate left to the defaults, enabling is expected to fetch the 2.0 jar; its
		// content equals the page, because the jar address is the page's own.
		assertTrue(run("", "", "Alex").contains("§7Update heruntergeladen: §eplugins/update/SimpleText.jar\n"));
		assertEquals(page, Files.readString(jar));
	}

	@Test
	void updateCommandDownloadsOnlyAnotherVersionWithPermission() throws Exception {
		assertTrue(run("", "/simpletext update\n", "Alex", "simpletext.reload").endsWith("SimpleText verfügbar.\n"));
		page = "2.0\n" + updateUrl;
		assertTrue(run("autoupdate: false\n", "/st update\n", "Alex").endsWith("keine Berechtigung.\n"));
		assertFalse(Files.exists(jar));
		assertTrue(run("autoupdate: false\n", "/st update\n", "Alex", "simpletext.reload").endsWith("Bitte neustarten!\n"));
		assertTrue(Files.exists(jar));
		// The check still finds 2.0, but the jar address is port 1 on the local host, where the
		// test expects no listener, so the download fails.
		page = "2.0\nhttp://127.0.0.1:1/";
		assertTrue(run("", "/st update\n", "Alex", "simpletext.reload").endsWith("fehlgeschlagen.\n"));
	}

	@Test
	void joinNoticeOnlyWithReloadPermission() throws Exception {
		page = "2.0\n" + updateUrl;
		assertTrue(run("autoupdate: false\n", "", "Alex", "simpletext.reload").contains("[Alex] §c§lINFO §7Es ist eine neue Version"));
		assertFalse(run("autoupdate: false\n", "", "Alex").contains("[Alex]"));
	}

	@Test
	void unreachablePageIsNoUpdate() throws Exception {
		// Set before run, so config.yml itself points at the unreachable address and the failed
		// check at enable prints first.
		updateUrl = "http://127.0.0.1:1/";
		String out = run("", "/st update\n", "Alex", "simpletext.reload");
		assertTrue(out.startsWith("§cUpdate-Seite nicht erreichbar"));
		assertTrue(out.endsWith("SimpleText verfügbar.\n"));
	}

	@Test
	void chatFormatTakesTheLastRankPrefix() throws Exception {
		assertTrue(run("", "Hallo\n", "Alex", "simpletext.chat.rang2").endsWith("\n§aPremium §7Alex§8: §fHallo\n"));
		assertTrue(run("", "Hallo\n", "Alex", "simpletext.chat.rang2", "simpletext.chat.rang5").endsWith("\n§eBuilder §7Alex§8: §fHallo\n"));
		assertTrue(run("", "Hallo\n", "Alex").endsWith("[Alex] §c§lINFO §7Du hast keine Permission. Wende dich an einen Adminstrator!\n"));
		// The trailing % would break String.format if the message reached the format string
		// instead of the arguments; with the color permission &a becomes §a.
		assertTrue(run("", "&aHi 100%\n", "Alex", "simpletext.chat.rang1", "simpletext.chat.color").endsWith("\n§7Spieler §7Alex§8: §f§aHi 100%\n"));
		assertTrue(run("", "&aHi 100%\n", "Alex", "simpletext.chat.rang1").endsWith("\n§7Spieler §7Alex§8: §f&aHi 100%\n"));
		assertTrue(run("chat: {enable: false}\n", "Hallo\n", "Alex").endsWith("\n<Alex> Hallo\n"));
	}
}
