// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.entity;

import org.bukkit.Location;

public class Player {
	String name;
	Location location;

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public Location getLocation() {
		return location;
	}

	/**
	 * Prints to standard output here, where Bukkit sends the text to the player.
	 */
	public void sendMessage(String message) {
		System.out.println(name + ": " + message);
	}

	public void teleport(Location location) {
		this.location = location;
	}
}
