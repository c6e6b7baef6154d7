/*
 * Replays text commands through the stub server and checks both what players are told and the
 * per-player history files under KPortalToPortalData. Each test first empties that folder and
 * builds a fresh server, so trips from earlier tests do not carry over. play captures standard
 * output while lines run, and history decodes name.1 and name.2 into bracketed lists.
 */
package com.dalsatec.KPortalToPortal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.junit.Before;
import org.junit.Test;

public class PTest {
	Server server;

	@Before
	public void start() throws Exception {
		// listFiles gives null when the folder does not exist yet, hence the check.
		File[] files = new File("KPortalToPortalData").listFiles();
		if (files != null)
			for (File file : files)
				file.delete();
		server = new Server();
	}

	String play(String... lines) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		for (String line : lines)
			server.play(line);
		System.setOut(out);
		return buffer.toString();
	}

	String history(String name) throws Exception {
		String files = "";
		for (int i = 1; i <= 2; i++) {
			File file = new File("KPortalToPortalData", name + "." + i);
			if (!file.exists())
				continue;
			DataInputStream dis = new DataInputStream(new FileInputStream(file));
			String entries = "";
			while (dis.available() > 0)
				entries += " " + dis.readUTF() + " " + dis.readInt() + " " + dis.readInt() + " " + dis.readInt();
			dis.close();
			// A missing file adds nothing and an empty one adds [], which is how tests tell a
			// deleted history from an emptied one.
			files += "[" + entries.trim() + "]";
		}
		return files;
	}

	@Test
	public void tripIsRecordedOnlyAfterPortal() throws Exception {
		play("portal a world 0 64 0 w2 500 64 500");
		// A world change with no portal event before it, for a new Player named a, must not add a
		// trip.
		server.getPluginManager().callEvent(new PlayerChangedWorldEvent(new Player("a", new Location(server.getWorld("w3"), 0, 64, 0))));
		assertEquals("[world 0 64 0 w2 500 64 500]", history("a"));
	}

	@Test
	public void goingBackTeleportsToStartPortalAndCutsHistory() throws Exception {
		play("portal b world 800 64 800 w2 100 64 100", "portal b w2 200 64 200 w3 300 64 300");
		String out = play("portal b w3 300 64 300 w2 290 70 310");
		// Returning from w3 to w2 sends b to the second trip's start, one block up at y 65, and
		// drops that trip.
		assertTrue(out, out.contains("b: [KPortalToPortal] Now:w2[200,64,200] Was:w2[290,70,310]\nb at w2 200 65 200"));
		assertEquals("[world 800 64 800 w2 100 64 100]", history("b"));
		out = play("portal b w2 100 64 100 world 790 70 810");
		assertTrue(out, out.contains("b at world 800 65 800"));
		assertEquals("[]", history("b"));
	}

	@Test
	public void tripNearEarlierEndTruncatesHistory() throws Exception {
		play("portal t world 0 64 0 w2 100 64 100", "portal t world 130 64 100 w3 0 64 0");
		assertEquals("[world 0 64 0 w2 100 64 100 world 130 64 100 w3 0 64 0]", history("t"));
		String out = play("portal t world 110 64 110 w4 0 64 0");
		assertTrue(out, out.contains("t: [KPortalToPortal] History Truncated To 0 Entries!"));
		assertEquals("[world 0 64 0 w2 100 64 100]", history("t"));
	}

	@Test
	public void respawnClearsHistory() throws Exception {
		play("portal r world 0 64 0 w2 0 64 0", "respawn r");
		// An empty result means neither r.1 nor r.2 exists, so respawn removes the history rather
		// than emptying it.
		assertEquals("", history("r"));
	}
}
