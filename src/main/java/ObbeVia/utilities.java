/*
 * Turns a block into a falling-block entity centred on the block's position, using one of two
 * reflective routes chosen once when the class loads. The static initializer tries to resolve
 * internal server classes. If any lookup throws, the class switches to the Bukkit
 * spawnFallingBlock route and resolves setDropItem instead. Both blockFall overloads first clear
 * the block and then spawn through the chosen route, logging and returning null on any reflective
 * failure.
 */
package ObbeVia;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class utilities {

    /**
     * True only if every internal-server lookup in the static block succeeded; this decides which
     * branch each blockFall call takes.
     */
    private static boolean oldSystem;
    private static Constructor fallingBlockConstructor;
    private static Class craftWorldClass;
    private static Method addEntity;
    /**
     * Resolved only when oldSystem is false, and the second overload invokes it only in that
     * branch.
     */
    private static Method setDropItem;

    static {
        try {
            // Set before the lookups, so any lookup that throws leaves the catch below to reset it
            // to false.
            oldSystem = true;
            craftWorldClass = Class.forName("org.bukkit.craftbukkit.CraftWorld");
            fallingBlockConstructor = Class.forName("net.minecraft.server.EntityFallingBlock").getConstructor(Class.forName("net.minecraft.server.World"), double.class, double.class, double.class, int.class);
            addEntity = Class.forName("net.minecraft.server.World").getDeclaredMethod("addEntity", Class.forName("net.minecraft.server.Entity"), CreatureSpawnEvent.SpawnReason.class);

        } catch (Exception ex) {
            // Internal server classes unavailable: fall back to the Bukkit falling block API
            try {
                oldSystem = false;
                setDropItem = Class.forName("org.bukkit.entity.FallingBlock").getDeclaredMethod("setDropItem", boolean.class);
            } catch (Exception ex1) {
                Logger.getLogger(utilities.class.getName()).log(Level.SEVERE, null, ex1);

            }
        }
    }

    public static Entity blockFall(Block b) {
        int id = b.getTypeId();
        byte data = b.getData();
        // The block is cleared before spawning, so it is already gone even when the spawn fails
        // and null is returned.
        b.setTypeId(0);
        if (oldSystem) {
            try {
                // getHandle yields the internal world object that both the constructor and
                // addEntity take as an argument.
                Object w = craftWorldClass.getDeclaredMethod("getHandle").invoke(b.getWorld());
                // Adding 0.5 to X and Z centres the entity in the block column, so a block at (10,
                // 64, -3) spawns it at (10.5, 64, -2.5).
                Object entity = fallingBlockConstructor.newInstance(w, b.getLocation().getX() + 0.5, b.getLocation().getY(), b.getLocation().getZ() + 0.5, id);
                Field field = entity.getClass().getDeclaredField("c");
                field.setAccessible(true);
                field.setInt(entity, 1);

                // The constructed entity is not added to the world until this call registers it
                // with SpawnReason.CUSTOM.
                addEntity.invoke(w, entity, CreatureSpawnEvent.SpawnReason.CUSTOM);
                return (Entity) entity.getClass().getMethod("getBukkitEntity").invoke(entity);
            } catch (Exception ex) {
                Logger.getLogger(utilities.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        } else {
            try {
                World w = b.getWorld();
                Location loc = new Location(w, b.getLocation().getX() + 0.5, b.getLocation().getY(), b.getLocation().getZ() + 0.5);
                // getDeclaredMethod ignores inherited methods, so this lookup fails and logs
                // unless the runtime world class declares spawnFallingBlock itself.
                return (Entity) w.getClass().getDeclaredMethod("spawnFallingBlock", Location.class, int.class, byte.class).invoke(w, loc, id, data);
            } catch (Exception e) {
                Logger.getLogger(utilities.class.getName()).log(Level.SEVERE, null, e);
            }
        }
        return null;
    }

    /**
     * The caller supplies the material id and data instead of having them read from the block, and
     * dropItem is passed on only in the Bukkit branch.
     */
    public static Entity blockFall(Block b, int id, byte data, boolean dropItem) {
        b.setTypeId(0);
        if (oldSystem) {
            try {
                Object w = craftWorldClass.getDeclaredMethod("getHandle").invoke(b.getWorld());
                Object entity = fallingBlockConstructor.newInstance(w, b.getLocation().getX() + 0.5, b.getLocation().getY(), b.getLocation().getZ() + 0.5, id);
                Field field = entity.getClass().getDeclaredField("c");
                field.setAccessible(true);
                field.setInt(entity, 1);

                addEntity.invoke(w, entity, CreatureSpawnEvent.SpawnReason.CUSTOM);
                return (Entity) entity.getClass().getMethod("getBukkitEntity").invoke(entity);
            } catch (Exception ex) {
                Logger.getLogger(utilities.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        } else {
            try {
                World w = b.getWorld();
                Location loc = new Location(w, b.getLocation().getX() + 0.5, b.getLocation().getY(), b.getLocation().getZ() + 0.5);
                Object entity = w.getClass().getDeclaredMethod("spawnFallingBlock", Location.class, int.class, byte.class).invoke(w, loc, id, data);
                setDropItem.invoke(entity, dropItem);
                return (Entity) entity;
            } catch (Exception e) {
                Logger.getLogger(utilities.class.getName()).log(Level.SEVERE, null, e);
            }
        }
        return null;
    }
}
