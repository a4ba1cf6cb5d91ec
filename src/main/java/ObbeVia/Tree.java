/*
 * Gathers the blocks of one tree around the starting block main into self, stored as offsets from
 * main, and picks a TreeType for it. init chooses one of three searches by main's data: bigTree,
 * jungleTree or simpleTree. Each search walks type-17 blocks (counted in log) and then spreads
 * into type-18 blocks (counted in leaf), with contains checks keeping every position at most once.
 * Boolean results are ORed up through the recursion and returned by init. fall then turns every
 * stored offset the same way; nothing here writes blocks back to the world.
 */
package ObbeVia;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.TreeType;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class Tree 
{
	/**
	 * Entries are matched on position alone through block.equals, and every add below is guarded
	 * by contains, so each offset is held at most once.
	 */
	public List<block> self = new ArrayList<block>();
	public Block main;
	/**
	 * When true, simpleIterator stops spreading leaves from a block that touches an unclaimed
	 * type-17 block with the start's data.
	 */
	public final boolean collision;
	/**
	 * Counts of leaf-type and type-17 entries added; log above 10 selects BIG_TREE or
	 * TALL_REDWOOD.
	 */
	public int leaf, log;
	public TreeType type;
	
	/**
	 * Collects nothing yet; self, the counters and type are filled only by init.
	 */
	public Tree(Block main, boolean collision)
	{
		this.main = main;
		this.collision = collision;
		leaf = 0;
		log = 0;
	}
	public void cleanLeaf()
	{
		// Filtering a copy lets the for-each walk self unchanged; removing from self inside it
		// would throw ConcurrentModificationException. Only type-17 entries remain.
		List<block> l = new ArrayList<block>(); l.addAll(self);
		for(block b: self)
			if(b.getId() != 17)
				l.remove(b);
		self = l;
	}
	public static int distance(Block a, Block b)
	{
		// Manhattan distance between the two blocks, e.g. (0,0,0) to (2,-1,3) gives 2+1+3=6.
		return Math.abs(Math.abs(a.getX()- b.getX()) + Math.abs(a.getZ() - b.getZ()) + Math.abs(a.getY() - b.getY()));
	}
	public static int distance(int x, int y, int z)
	{
		// Manhattan length of an offset, used for the radius-5 leaf search in bigTree.
		return Math.abs(x)+Math.abs(y)+Math.abs(z);
	}
	public boolean init()
	{
		// Only a type-17 block starts a tree; data 0 takes bigTree, 3 the jungle search, any other
		// value simpleTree.
		if(main.getTypeId() != 17)
			return false;
		if(main.getData() == 0)
			return bigTree();
		if(main.getData() == 3)
			return jungleTree();
		return simpleTree();
	}
	public void fall()
	{
		// pick a random direction for the whole tree to fall in
		BlockFace bf;
		// nextInt()%4 lies in -3..3, so the absolute value always gives one of cases 0 to 3.
		switch( Math.abs(new Random().nextInt()%4) )
		{
			case 0: bf = BlockFace.EAST; break;
			case 1: bf = BlockFace.NORTH; break;
			case 2: bf = BlockFace.WEST;break;
			case 3: bf = BlockFace.SOUTH;break;
			default : bf = BlockFace.NORTH;
		}
		for(block b: self)
			b.fall(bf);
	}
	
	private boolean bigTree() 
	{
		boolean c = false;
		// The trunk walk fills self with type-17 entries before leaves are searched.
		c = bigSkeletIterator(main,main);
		// Iterating a snapshot lets leaf entries be added to self inside the loop.
		List<block> skelet = new ArrayList<block>(); skelet.addAll(self);
		
		for(block b: skelet)
		{
			if(b.fromthis(main) == main) continue;
			Block a = b.fromthis(main);
			// Logs in main's own column search 0 to 4 blocks up; others also look one below and up
			// to 5 above. Both keep type-18 blocks whose data%4 equals main's data within
			// Manhattan distance 5, e.g. offset (3,1,1) qualifies and (3,2,1) does not.
			if(b.getX() ==0 && b.getZ()==0)
			{
				for(int x= -5; x <= 5; x++)
					for(int z= -5;z <= 5; z++)
						for(int y=0; y <= 4; y++)
						{
							if(distance(x,y,z) <=5 )
								if(a.getRelative(x,y,z).getTypeId() == 18)
								{
									if(a.getRelative(x,y,z).getData()%4 == main.getData())
										if(!self.contains(ForestListener.toblock(a.getRelative(x,y,z),main)))
										{self.add(ForestListener.toblock(a.getRelative(x,y,z),main));leaf++;}
								}
						}
			}	
			else 			
				for(int x= -5; x <= 5; x++)
					for(int z= -5;z <= 5; z++)
						for(int y=-1; y <= 5; y++)
						{
							if(distance(x,y,z) <=5 )
								if(a.getRelative(x,y,z).getTypeId() == 18)
								{
									if(a.getRelative(x,y,z).getData()%4 == main.getData())
										if(!self.contains(ForestListener.toblock(a.getRelative(x,y,z),main)))
										{self.add(ForestListener.toblock(a.getRelative(x,y,z),main));leaf++;}
								}
						}
		}
		if(log>10)
			type = TreeType.BIG_TREE;
		else
			type = TreeType.TREE;
		return c;
	}
	private boolean bigSkeletIterator(Block start, Block now)
	{
		boolean c = false;
		// Recursion ends at any block that is not type 17, so only type-17 blocks are recorded.
		if(now.getTypeId() != 17)
			return false;
		if(!self.contains(ForestListener.toblock(now,main))) {self.add(ForestListener.toblock(now,main));log++;}
		for(int x=-1; x<=1; x++)
			for(int z=-1; z<=1; z++)
			{
				// Sideways steps follow only type-17 blocks whose data is a nonzero multiple of 4,
				// such as 4, 8 or 12, so main's data-0 blocks are not followed horizontally.
				if(now.getRelative(x, 0, z).getTypeId() == 17)
					if(now.getRelative(x, 0, z).getData()%4 == 0)
						if(now.getRelative(x, 0, z).getData() != 0)
							if(!self.contains(ForestListener.toblock(now.getRelative(x, 0, z), main)))
								if(bigSkeletIterator(start, now.getRelative(x, 0, z)))
									c = true;
			}
		// Away from start's column the walk climbs diagonally through the same kind of data; in
		// start's column it climbs only straight up, through data 0 or data of 16 or more. The
		// y<255 test keeps the y+1 lookup at or below 255.
		if(now.getY()<255 && (start.getX() != now.getX() || start.getZ() != now.getZ()))
		{
			for(int x=-1; x<=1; x++)
				for(int z=-1; z<=1; z++)
				{
					if(now.getRelative(x, 1, z).getTypeId() == 17)
						if(now.getRelative(x, 1, z).getData()%4 == 0)
							if(now.getRelative(x, 1, z).getData() != 0)
								if(!self.contains(ForestListener.toblock(now.getRelative(x, 1, z), main)))
									if(bigSkeletIterator(start, now.getRelative(x, 1, z)))
										c = true;
				}
		}
		else
		{
			if(now.getY()<255 && now.getRelative(0, 1, 0).getTypeId() == 17 && (now.getRelative(0, 1, 0).getData()==0 || now.getRelative(0, 1, 0).getData()>=16))
				if(!self.contains(ForestListener.toblock(now.getRelative(0, 1, 0), main)))
					if(bigSkeletIterator(start, now.getRelative(0, 1, 0)))
						c = true;
		}
		return c;
	}
	private boolean simpleTree()
	{
		boolean c = false;
		Block start;
		// Climbs main's column while blocks are type 17 with main's data, spreading leaves at each
		// level; start ends on the first block that fails.
		for(start = main;start.getY()<255 && start.getTypeId()==17 && start.getData() == main.getData(); start = start.getRelative(0, 1, 0))
		{
			// Data with data%4 equal to 1 gets one more step of leaf reach, 6 instead of 5.
			if(main.getData()%4 == 1)
			{
				if(simpleIterator(5+1,start, start))
					c = true;
			}
			else if(simpleIterator(5,start, start))
				c = true;
				
				
		}
		// Above the trunk, up to four type-18 blocks are scanned with reach shrinking 4, 3, 2, 1.
		int i = 4;
		for(;i >0 && start.getY()<255 && start.getTypeId() == 18; start = start.getRelative(0, 1, 0), i--)
			if(simpleIterator(i, start, start))
				c = true;
		// Data 2, 3 and 1 pick a type; any other data leaves type as it was.
		if(this.main.getData() == 2)
			type = TreeType.BIRCH;
		else if(this.main.getData() == 3)
			type = TreeType.SMALL_JUNGLE;
		else if(this.main.getData() == 1)
		{
			if(log > 10)
				type = TreeType.TALL_REDWOOD;
			else
				type = TreeType.REDWOOD;	
		}
		return c;
	}
	private boolean simpleIterator(int counter, Block start,  Block now)
	{
		// counter is the remaining reach: counter 1 records now only, so a start counter of 5
		// reaches at most 4 blocks sideways.
		if(counter <=0) return false;
		if((now.getTypeId() == 17 || now.getTypeId() == 18) && !self.contains(ForestListener.toblock(now,main)))
		{
			self.add(ForestListener.toblock(now,main));
			if(now.getTypeId() == 18)
				leaf++;
			else
				log++;
		}		
		boolean c =false;
		// c flags an unclaimed type-17 neighbour with the start's data; the counter>1 test skips
		// this check at the edge of the reach.
		if(counter>1 && (
				(!self.contains(ForestListener.toblock(now.getRelative(0, 0, 1),main)) && now.getRelative(0, 0, 1).getTypeId()==17 && now.getRelative(0, 0, 1).getData() == start.getData()) ||
				(!self.contains(ForestListener.toblock(now.getRelative(0, 0, -1),main)) && now.getRelative(0, 0, -1).getTypeId()==17 && now.getRelative(0, 0, -1).getData() == start.getData())||
				(!self.contains(ForestListener.toblock(now.getRelative(1, 0, 0),main)) && now.getRelative(1, 0, 0).getTypeId()==17 && now.getRelative(1, 0, 0).getData() == start.getData())||
				(!self.contains(ForestListener.toblock(now.getRelative(-1, 0, 0),main)) && now.getRelative(-1, 0, 0).getTypeId()==17 && now.getRelative(-1, 0, 0).getData() == start.getData())))
			c = true;
		// With collision on, leaves are not followed past a block touching such a neighbour.
		if(c && collision) return c;
		
		// Only sideways type-18 blocks matching main's data%4 are followed; vertical spread comes
		// from simpleTree calling this once per level.
		if(now.getRelative(0, 0, 1).getTypeId()==18 && now.getRelative(0, 0, 1).getData()%4==main.getData())
			if(simpleIterator(counter-1,start,now.getRelative(0, 0, 1))) c = true;
		if(now.getRelative(0, 0, -1).getTypeId()==18 && now.getRelative(0, 0, -1).getData()%4==main.getData())
			if(simpleIterator(counter-1,start,now.getRelative(0, 0, -1))) c = true;
		if(now.getRelative(1, 0, 0).getTypeId()==18 && now.getRelative(1, 0, 0).getData()%4==main.getData())
			if(simpleIterator(counter-1,start,now.getRelative(1, 0, 0))) c = true;
		if(now.getRelative(-1, 0, 0).getTypeId()==18 && now.getRelative(-1, 0, 0).getData()%4==main.getData())
			if(simpleIterator(counter-1,start,now.getRelative(-1, 0, 0))) c = true;
		return c;
	}
	private boolean jungleTree()
	{
		// Looks for a 2x2 square of type-17 blocks holding main, through the +x or -x neighbour
		// together with a +z or -z neighbour and their diagonal; without one, simpleTree handles
		// the tree.
		if((main.getRelative(1, 0, 0).getTypeId() == 17 && 
				((main.getRelative(0, 0, 1).getTypeId() == 17 && main.getRelative(1, 0, 1).getTypeId() == 17) || 
					(main.getRelative(0, 0, -1).getTypeId() == 17 && main.getRelative(1, 0, -1).getTypeId() == 17)))
			|| (main.getRelative(-1, 0, 0).getTypeId() == 17 && 
				((main.getRelative(0, 0, 1).getTypeId() == 17 && main.getRelative(-1, 0, 1).getTypeId() == 17) || 
					(main.getRelative(0, 0, -1).getTypeId() == 17 && main.getRelative(-1, 0, -1).getTypeId() == 17))))
		{
			// base holds main and the other three corners of the square.
			Block[] base= new Block[4];
			base[0] = main;
			// The +x side is chosen when it holds a square, then +z before -z. Any base block whose
			// data differs from main's also falls back to simpleTree.
			if( main.getRelative(1, 0, 0).getTypeId() == 17 && ((main.getRelative(0, 0, 1).getTypeId() == 17 && main.getRelative(1, 0, 1).getTypeId() == 17) || (main.getRelative(0, 0, -1).getTypeId() == 17 && main.getRelative(1, 0, -1).getTypeId() == 17)))
			{
				base[1] = main.getRelative(1, 0, 0);
				if( main.getRelative(1, 0, 0).getData() != main.getData())
					return simpleTree();
				if( main.getRelative(0, 0, 1).getTypeId() == 17 && main.getRelative(1, 0, 1).getTypeId() == 17) 
				{
					base[2] = main.getRelative(0, 0, 1);
					base[3] = main.getRelative(1, 0, 1);
					if(base[2].getData() != main.getData() || base[3].getData() != main.getData())
						return simpleTree();
				}
				else 
				{
					base[2] = main.getRelative(0, 0, -1);
					base[3] = main.getRelative(1, 0, -1);
					if(base[2].getData() != main.getData() || base[3].getData() != main.getData())
						return simpleTree();
				}
			}
			else
			{
				base[1] = main.getRelative(-1, 0, 0);
				if( main.getRelative(-1, 0, 0).getData() != main.getData())
					return simpleTree();
				if( main.getRelative(0, 0, 1).getTypeId() == 17 && main.getRelative(-1, 0, 1).getTypeId() == 17) 
				{
					base[2] = main.getRelative(0, 0, 1);
					base[3] = main.getRelative(-1, 0, 1);
					if(base[2].getData() != main.getData() || base[3].getData() != main.getData())
						return simpleTree();
				}
				else 
				{
					base[2] = main.getRelative(0, 0, -1);
					base[3] = main.getRelative(-1, 0, -1);
					if(base[2].getData() != main.getData() || base[3].getData() != main.getData())
						return simpleTree();
				}
			}
			// A true result returns at once, leaving type as it was and skipping the leaf pass.
			if(jungleSkeletInitiator(base))
				return true;
			// Collects each type-17 entry that has a matching type-18 block anywhere in its 3x3x3
			// neighbourhood; next stops the x and z loops after the first hit, so each log is
			// listed once.
			List<Block> forIterator = new ArrayList<Block>();
			for(block b: self)
			{
				if(b.getId() == 17)
				{
					Block now = b.fromthis(main);
					boolean next = false;
					for(int x=-1; x <=1 && !next; x++)
						for(int z=-1; z <=1 && !next; z++)
						{
							for(int y=-1; y <=1; y++)
								if(now.getRelative(x, y, z).getTypeId() == 18 && now.getRelative(x, y, z).getData() % 4 == main.getData())
								{
									forIterator.add(now);
									next = true;
									break;
								}
						}
				}
			}
			boolean c = false;
			// Leaves are spread from each listed log, and any true result is returned.
			for(Block b: forIterator)
				if(jungleIterator(b, b, new ArrayList<Block>()))
					c = true;
			type = TreeType.JUNGLE;
			return c;
		}
		else 
			return simpleTree();
	}
	private boolean jungleIterator(Block start, Block now, List<Block> iterated)
	{
		// Type 18 and type 106 blocks are both recorded and counted in leaf; the start log itself
		// is only marked visited.
		if(now.getTypeId() == 18 || now.getTypeId() == 106)
		{
			if(!self.contains(ForestListener.toblock(now,main)))
			{
				self.add(ForestListener.toblock(now,main));
				leaf++;
			}
		}	
		// A fresh iterated list is passed for each start, so walks from different logs may cross
		// the same blocks; only self prevents double counting.
		iterated.add(now);
		boolean c = false;
		// c is set when any sideways neighbour is a type-17 block not in self, whatever its data.
		if(!self.contains(ForestListener.toblock(now.getRelative(0, 0, 1),main)) && now.getRelative(0, 0, 1).getTypeId()==17 ||
				!self.contains(ForestListener.toblock(now.getRelative(0, 0, -1),main)) && now.getRelative(0, 0, -1).getTypeId()==17 ||
					!self.contains(ForestListener.toblock(now.getRelative(1, 0, 0),main)) && now.getRelative(1, 0, 0).getTypeId()==17 ||
						!self.contains(ForestListener.toblock(now.getRelative(-1, 0, 0),main)) && now.getRelative(-1, 0, 0).getTypeId()==17)
			c = true;
		// The walk moves sideways and up, never down, and only to blocks under Manhattan distance
		// 7 from start, e.g. offset (3,2,1) is allowed but (4,2,1) is not.
		if(!iterated.contains(now.getRelative(0, 0, 1)) && distance(start, now.getRelative(0, 0, 1)) < 7 && 
				(now.getRelative(0, 0, 1).getTypeId()==18 && now.getRelative(0, 0, 1).getData()%4 == main.getData()|| now.getRelative(0, 0, 1).getTypeId()== 106))
			if(jungleIterator(start, now.getRelative(0, 0, 1),iterated)) c = true;
		if(!iterated.contains(now.getRelative(0, 0, -1)) && distance(start, now.getRelative(0, 0, -1)) < 7 && 
				(now.getRelative(0, 0, -1).getTypeId()==18 && now.getRelative(0, 0, -1).getData()%4 == main.getData() ||now.getRelative(0, 0, -1).getTypeId()== 106))
			if(jungleIterator(start, now.getRelative(0, 0, -1),iterated)) c = true;
		if(!iterated.contains(now.getRelative(1, 0, 0)) && distance(start, now.getRelative(1, 0, 0)) < 7  && 
				(now.getRelative(1, 0, 0).getTypeId()==18 && now.getRelative(1, 0, 0).getData()%4 == main.getData()||now.getRelative(1, 0, 0).getTypeId()== 106))
			if(jungleIterator(start, now.getRelative(1, 0, 0),iterated)) c = true;
		if(!iterated.contains(now.getRelative(-1, 0, 0)) && distance(start, now.getRelative(-1, 0, 0)) < 7 && 
				(now.getRelative(-1, 0, 0).getTypeId()==18 && now.getRelative(-1, 0, 0).getData()%4 == main.getData() ||now.getRelative(-1, 0, 0).getTypeId()== 106))
			if(jungleIterator(start, now.getRelative(-1, 0, 0),iterated)) c = true;
		if(!iterated.contains(now.getRelative(0, 1, 0)) && distance(start, now.getRelative(0, 1, 0)) < 7 && 
				(now.getRelative(0, 1, 0).getTypeId()==18 && now.getRelative(0, 1, 0).getData()%4 == main.getData() ||now.getRelative(0, 1, 0).getTypeId()== 106))
			if(jungleIterator(start, now.getRelative(0, 1, 0),iterated)) c = true;
		return c;
	}
	private boolean jungleSkeletInitiator(Block[] base)
	{
                // broken records that one of the four columns is not capped by type 18.
                boolean broken = false;
		for(Block b: base)
		{
			Block now = b;
			// On a non-type-17 block above, now steps back so it ends on the column's top log; if
			// the block above is type 17 with other data, now stays on that block.
			while(now.getY() < 255 && now.getTypeId() == 17 && now.getData() == main.getData())
			{
				if(!self.contains(ForestListener.toblock(now,main)))
				{
					self.add(ForestListener.toblock(now,main));
					log++;
				}
				now = now.getRelative(0, 1, 0);
				if(now.getTypeId() != 17)
				{
					now = now.getRelative(0, -1, 0);
					break;
				}
			}
			// One uncapped column is tolerated; a second makes the method return true before any
			// branches are searched.
			if(now.getRelative(0, 1, 0).getTypeId() != 18)
                        {
                            if(broken)
                                return broken;
                            else
                                broken = true;
			}
		}
		// Same-data type-17 blocks within 2 sideways of any entry and not yet in self become
		// branch seeds; a block may be listed twice, and branchIterator's contains guard keeps it
		// from being added twice.
		List<Block> forIterator = new ArrayList<Block>();
		for(block b: self)
		{
			Block start = b.fromthis(main);
			for(int x=-2; x <= 2; x++)
				for(int z=-2; z <= 2; z++)
					if(start.getRelative(x, 0, z).getTypeId() == main.getTypeId() && start.getRelative(x, 0, z).getData() == main.getData())
						if(!self.contains(ForestListener.toblock(start.getRelative(x, 0, z),main)))
							forIterator.add(start.getRelative(x, 0, z));
		}
		// The results of branchIterator are not used here.
		for(Block b: forIterator)
			branchIterator(b, b);
		return broken;
	}
	private boolean branchIterator(Block start, Block now) 
	{
		// A block with two type-17 blocks stacked above it, below it, or one on each side is
		// treated as part of a vertical column: it is not recorded and the call returns true.
		if((now.getRelative(0, 1, 0).getTypeId()==17 && now.getRelative(0, -1, 0).getTypeId()==17) ||
				(now.getRelative(0, -1, 0).getTypeId()==17 && now.getRelative(0, -2, 0).getTypeId()==17)||
					(now.getRelative(0, 1, 0).getTypeId()==17 && now.getRelative(0, 2, 0).getTypeId()==17))
			return true;
		if(!self.contains(ForestListener.toblock(now,main)))
		{
			self.add(ForestListener.toblock(now,main));
			log++;
		}
		boolean c = false;
		// Follows same-data type-17 blocks in the 3x3 around now, at its own level and one above;
		// a type-17 neighbour with other data sets c. The centre at y=0 is now itself, already in
		// self, so it is skipped.
		for(int x=-1; x <= 1; x++)
			for(int z=-1; z <= 1; z++)
				for(int y=0; y <= 1; y++)
				{
					if(now.getRelative(x, y, z).getTypeId() == 17 )
					{
						if( now.getRelative(x, y, z).getData() ==  main.getData())
						{
                                                    if(!self.contains(ForestListener.toblock(now.getRelative(x, y, z),main)))
                                                    {
                                                            if(branchIterator(start, now.getRelative(x, y, z)))
                                                                    c = true;
                                                    }
						}
						else
							c = true;
					}
				}
		return c;
	}
}
