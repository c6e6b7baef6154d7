// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit;

public class World {
	String name;

	World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
