/*
 * Each test drives the plug-in by feeding scripted lines to ConsoleServer, which loads it from
 * plugin.yml, enables it, plays the lines and disables it at end of input. Everything printed is
 * captured and checked, as are the files left in the data folder. emptyDataFolder runs before
 * every test so config and .dat files from one test can't leak into the next. Tests needing a
 * ready config or player file write it before calling console.
 */
package net.valvarex.playerinfo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;

import org.bukkit.ConsoleServer;
import org.junit.Before;
import org.junit.Test;

// Runs the plug-in through the stand-in server as its console does; the working directory is under target/
public class PlayerInfoTest {
	/**
	 * The tests expect the plug-in to keep config.yml and one .dat file per player here, relative
	 * to the working directory.
	 */
	private static final File DATA = new File("plugins" + File.separator + "PlayerInfo");

	@Before
	public void emptyDataFolder() {
		// mkdirs must come first, since listFiles gives null when the folder doesn't exist yet.
		DATA.mkdirs();
		for (File file : DATA.listFiles()) {
			file.delete();
		}
	}

	/**
	 * Swaps System.out for a UTF-8 buffer because the server and players print with
	 * System.out.println; finally restores it even if run throws.
	 */
	private static String console(String... lines) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			new ConsoleServer().run(new BufferedReader(new StringReader(String.join("\n", lines))));
		} finally {
			System.setOut(out);
		}
		// Decoding with the same charset keeps § and umlauts comparable with the expected strings.
		return printed.toString("UTF-8");
	}

	private static String read(String file) throws IOException {
		return new String(Files.readAllBytes(new File(DATA, file).toPath()), "UTF-8");
	}

	private static void write(String file, String text) throws IOException {
		// FileWriter uses the platform charset; the texts written here are ASCII, so reading them
		// back as UTF-8 still matches.
		FileWriter fw = new FileWriter(new File(DATA, file));
		fw.write(text);
		fw.close();
	}

	/**
	 * Each search starts after the end of the previous match, so a part listed twice, like "Alex
	 * joined", must occur twice; a failed assert reports the missing part.
	 */
	private static void assertInOrder(String out, String... parts) {
		int at = 0;
		for (String part : parts) {
			at = out.indexOf(part, at);
			assertTrue(part, at >= 0);
			at += part.length();
		}
	}

	@Test
	public void enableWritesTheDefaultConfigThatStoresAChangedIp() throws Exception {
		// The config written on enable has kicking off, so the second IP replaces the first
		// without a kick.
		String out = console("join Alex 127.0.0.1", "quit Alex", "join Alex 127.0.0.2");
		assertTrue(read("config.yml").contains("\nkick-player-if-not-equal: false\n"));
		assertFalse(out.contains("kicked"));
		assertEquals("IP: 127.0.0.2\n", read("Alex.dat"));
	}

	@Test
	public void loginStoresTheIpAndKicksAChangedOneWhenConfigured() throws Exception {
		// The same key as in aBrokenConfigLeavesKickingOff but after a "#" line; the tests expect
		// only this form to be accepted.
		write("config.yml", "#\nkick-player-if-not-equal: true\n");
		write("Bob.dat", "");
		// Trace: the first join stores .1, the second with .1 is allowed, the third with .2 is
		// kicked and the file keeps .1.
		String out = console("join Alex 127.0.0.1", "quit Alex", "join Alex 127.0.0.1", "quit Alex", "join Alex 127.0.0.2", "join Bob 127.0.0.3");
		assertInOrder(out, "Alex joined", "Alex joined", "Alex was kicked: Die IP, die bei uns gespeichert ist, unterscheidet sich");
		assertEquals("IP: 127.0.0.1\n", read("Alex.dat"));
		assertEquals("IP: 127.0.0.3\n", read("Bob.dat"));
	}

	@Test
	public void aBrokenConfigLeavesKickingOff() throws Exception {
		write("config.yml", "kick-player-if-not-equal: true\n");
		write("Alex.dat", "IP: 127.0.0.1\n");
		// The flag is static and outlives a test, so it is forced on here to show the broken
		// config turns it off and Alex, though his IP differs, joins.
		Main.kickIfTheIPIsNotEqual = true;
		assertInOrder(console("join Alex 127.0.0.2"), "Es ist ein Fehler mit der Config aufgetreten!", "Alex joined");
	}

	@Test
	public void clicksInAnotherPlayersInventoryNeedThePickupPermission() throws Exception {
		// Alex's first click is in his own inventory and goes through; after /inv Bob it is
		// cancelled until the pickup permission is added.
		String out = console("join Alex 127.0.0.1", "join Bob 127.0.0.2", "perm Alex playerinfo.inv",
				"Alex /inv", "Alex click", "Alex /inv Bob", "Alex click", "perm Alex playerinfo.inv.pickup", "Alex click");
		assertInOrder(out, "click done", "Fehler: Du darfst nichts aus dem Inventar eines anderen Spielers nehmen!\nclick cancelled\nclick done");
	}

	@Test
	public void getinfoShowsStateWithColoursAndPositionOnlyWithPermission() throws Exception {
		// Health 10 of 20 gives 50% and food 6 of 20 gives 30%, shown yellow and red; Alex's full
		// values are green.
		String out = console("join Alex 127.0.0.1", "join Bob 127.0.0.2", "perm Alex playerinfo.getinfo",
				"set Bob health 10", "set Bob food 6", "set Bob gamemode creative", "set Bob fly true", "Alex /getinfo Bob",
				"perm Alex playerinfo.getinfo.locationdata", "Alex /getinfo Alex");
		assertInOrder(out, "--- Bob", "Spielmodus: §2Kreativ", "Kann Fliegen: §a|||", "Leben: §e50%", "Hunger: §c30%",
				"Fehler: Du darfst die Positionsdaten nicht abrufen!", "--- Alex", "Spielmodus: §cÜberleben",
				"Kann Fliegen: §c|||", "Leben: §a100%", "Hunger: §a100%", "Welt: world", "Position: 0 64 0");
	}

	@Test
	public void getinfoRefusesWrongArgumentsMissingPermissionAndOfflinePlayers() throws Exception {
		String out = console("join Alex 127.0.0.1", "Alex /getinfo", "Alex /getinfo Bob", "perm Alex playerinfo.getinfo",
				"Alex /getinfo Bob", "Alex /getinfo Alex Bob");
		assertInOrder(out, "Zu wenig Argumente!", "Fehler: Du darfst das nicht!", "Fehler: Bob ist nicht Online!", "Zu viele Argumente!");
	}

	@Test
	public void getipShowsTheStoredIpMarkedWhenOffline() throws Exception {
		String out = console("join Alex 127.0.0.1", "join Bob 127.0.0.2", "perm Alex playerinfo.getip",
				"Alex /getip Bob", "quit Bob", "Alex /getip Bob");
		assertInOrder(out, "Bob§a: §c127.0.0.2\n", "Bob§a: §c127.0.0.2 §f(§4Eventuell nicht aktuell§f)");
	}

	@Test
	public void getipRefusesWithoutPermissionAndHasNoDataForUnknownOrOutsideNames() throws Exception {
		// This file lies outside the data folder; asking for "../Outside" must still report no
		// data.
		write("../Outside.dat", "IP: 127.0.0.9\n");
		// An empty file gives "no IP stored", while a missing file gives "no data stored".
		write("Carl.dat", "");
		String out = console("join Alex 127.0.0.1", "Alex /getip Alex", "perm Alex playerinfo.getip",
				"Alex /getip Nobody", "Alex /getip ../Outside", "Alex /getip Carl", "console /getip Alex");
		assertInOrder(out, "Du darfst diesen Befehl nicht ausführen!", "§eNobody §csind keine Daten gespeichert!",
				"§e../Outside §csind keine Daten gespeichert!", "§eCarl §cist keine IP gespeichert!",
				"[console] §cFehler: Nur Spieler können diesen Befehl ausführen!");
	}

	@Test
	public void invOpensOwnInventoryAndOthersOnlyWithPermission() throws Exception {
		String out = console("join Alex 127.0.0.1", "join Bob 127.0.0.2", "Alex /inv", "Alex /inv Bob",
				"perm Alex playerinfo.inv", "Alex /inv Carl", "Alex /inv Bob");
		assertInOrder(out, "Du hast dein Inventar geöffnet!", "Du darfst das Inventar von anderen Spielern nicht abrufen!",
				"Derzeit ist kein Spieler mit diesem Namen Online!", "Du hast das Inventar von §2Bob§a geöffnet!");
	}

	@Test
	public void mathPercentRulesTruncate() {
		// 200·16.5/100 is 33, 1/3 of 100 is 33.3 and 10/15 of 100 is 66.7; the expected values
		// show results cut toward zero, not rounded.
		assertEquals(33, Math.prozentRest(200, 16.5));
		assertEquals(33, Math.prozentTeil(3, 1));
		assertEquals(66, Math.prozentGesamt(15, 10));
	}
}
