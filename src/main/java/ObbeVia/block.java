/*
 * Holds one tree block as an offset from the tree's base block, together with the type id and data
 * read when it was built. Identity is by offset alone, so two entries at the same spot are equal
 * whatever their type. fall turns the offset about the base and adjusts data, and fromthis maps
 * the offset back to a world block.
 */
package ObbeVia;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class block 
{	
	private int x, y,z;
	/**
	 * Equality needs an object whose class simple name is block with the same three offsets; id
	 * and data are ignored.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(obj.getClass().getSimpleName().equals("block"))
		{
			if(((block) obj).x == this.x && ((block) obj).y == this.y && ((block) obj).z == this.z)
				return true;
			else return false;
		}
		else return false;
	}
	/**
	 * Mixes the same three offsets that equals compares, so equal entries hash alike.
	 */
	@Override
	public int hashCode() {
	    int hash = 7;
	    hash = 17 * hash + this.x;
	    hash = 17 * hash + this.y;
	    hash = 17 * hash + this.z;
	    return hash;
	}
	private final int id;
	private byte data;
	/**
	 * Stores simple's position minus main's, plus its type id and data as they were at
	 * construction.
	 */
	public block(Block main, Block simple)
	{
		x = simple.getX() - main.getX();
		y = simple.getY() - main.getY();
		z = simple.getZ() - main.getZ();
		id = simple.getTypeId();
		data = simple.getData();
	}
	public int getX() { return x; }
	public int getY() { return y;}
	public int getZ() { return z; }
	public int getId() { return id; }
	public byte getData() { return data; }
	public void setX(int x) { this.x = x;}
	public void setY(int y) {this.y = y; }
	public void setZ(int z) { this.z = z;}
	public void fall(BlockFace bf)
	{
		// The four main faces turn the offset a quarter turn about the base: SOUTH maps (x,y) to
		// (y,-x), so a block 3 above lands at x=3, y=0. Data below 4 gains the face's bit, 4 or 8;
		// data whose part above the low two bits equals that bit drops back to data%4; other data
		// stays unchanged.
		switch(bf)
		{
		case SOUTH:
			int xx = x;
			x= y;
			y = 0-xx;
			if(data<4)
				data |= 4;
			else if (data - data%4 == 4)
				data %=4;
			break;
		case WEST:
			int zz= z;
			z=y;
			y= 0-zz;
			if(data<4)
				data |= 8;
			else if (data - data%4 == 8)
				data %=4;
			break;
		case NORTH:
			xx = x;
			x=y*-1;
			y=xx;
			if(data<4)
				data |= 4;
			else if (data - data%4 == 4)
				data %=4;
			break;
		case EAST:
			zz= z;
			z=y*-1;
			y=zz;
			if(data<4)
				data |= 8;
			else if (data - data%4 == 8)
				data %=4;
			break;
			
		case NORTH_EAST:
			int sy = y;
			// The half is rounded, so x=3, z=0 gives 2.
			y = Math.round((x+z)/2f);
			x-=sy; z-= sy;
			data|= 8+4;
			break;
		case NORTH_WEST:
			sy = y;
			y = Math.round((x-z)/2f);
			x-=sy; z+= sy;
			data|= 8+4;
			break;
		case SOUTH_EAST:
			sy = y;
			y = Math.round((-x-(-z))/2f);
			x+=sy; z+= sy;
			data|= 8+4;
			break;
		case SOUTH_WEST:
			sy = y;
			y = Math.round((z-x)/2f);
			x+=sy; z-= sy;
			data|= 8+4;
			break;
		default:break;
		}
	}
	public Block fromthis(Block start) 
	{
		return start.getRelative(x,y,z);
	}
}
