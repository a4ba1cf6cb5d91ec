// Stand-in for the Bukkit API, written for this plugin: not the real server (see README).
package org.bukkit.block;

/** A block's id and data as they are to be, not yet placed. */
public class BlockState {
	private final Block block;
	private final int id;
	private final byte data;

	public BlockState(Block block, int id, byte data) {
		this.block = block;
		this.id = id;
		this.data = data;
	}

	public Block getBlock() { return block; }
	public int getTypeId() { return id; }
	public byte getRawData() { return data; }
	public int getY() { return block.getY(); }
}
