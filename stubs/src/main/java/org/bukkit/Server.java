// Stand-in for the Bukkit server, which no registry here serves: loads the plug-in named in plugin.yml and plays player actions, one a line.
package org.bukkit;

import java.util.HashMap;
import java.util.Properties;
import java.util.Scanner;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	PluginManager pluginManager = new PluginManager();
	HashMap<String,World> worlds = new HashMap<String,World>();
	HashMap<String,Player> players = new HashMap<String,Player>();

	public Server() throws Exception {
		Properties yml = new Properties();
		yml.load(Server.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName(yml.getProperty("main")).getConstructor().newInstance();
		plugin.server = this;
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public World getWorld(String name) {
		// An unknown name creates and keeps a new world in this stub, unlike Bukkit, whose
		// getWorld returns null for a world that is not loaded.
		return worlds.computeIfAbsent(name, World::new);
	}

	Location location(String[] words, int i) {
		return new Location(getWorld(words[i]), Integer.parseInt(words[i + 1]), Integer.parseInt(words[i + 2]), Integer.parseInt(words[i + 3]));
	}

	public void play(String line) throws Exception {
		String[] words = line.split(" ");
		Player player = players.computeIfAbsent(words[1], name -> new Player(name, new Location(getWorld("world"), 0, 64, 0)));
		if (words[0].equals("portal")) {
			Location from = location(words, 2);
			Location to = location(words, 6);
			pluginManager.callEvent(new PlayerPortalEvent(player, from));
			player.teleport(to);
			if (from.getWorld() != to.getWorld())
				pluginManager.callEvent(new PlayerChangedWorldEvent(player));
		} else if (words[0].equals("respawn")) {
			pluginManager.callEvent(new PlayerRespawnEvent(player));
		}
		Location at = player.getLocation();
		System.out.println(player.getName() + " at " + at.getWorld().getName() + " " + at.getBlockX() + " " + at.getBlockY() + " " + at.getBlockZ());
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine())
			server.play(in.nextLine());
	}
}
