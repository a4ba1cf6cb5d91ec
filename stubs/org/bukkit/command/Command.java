// Stand-in for the Bukkit API, written for this plugin: not the real server (see README).
package org.bukkit.command;

public class Command {
}
