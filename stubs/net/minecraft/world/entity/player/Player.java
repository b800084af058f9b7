// Stand-in for Minecraft's Player (host code, not LightAura's): only what LightAura calls, plus
// the host side's setting of the hands, armour, look and item use.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Player extends Entity {
    private static final double EYE_HEIGHT = 1.62;

    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private List<ItemStack> armor = List.of(ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY);
    private Vec3 look = new Vec3(0, 0, 1);
    private boolean usingItem;

    public Player(Level level) {
        super(level);
    }

    public ItemStack m_21205_() { return mainHand; } // getMainHandItem
    public ItemStack m_21206_() { return offHand; } // getOffhandItem
    public Iterable<ItemStack> m_6168_() { return armor; } // getArmorSlots
    public boolean m_6117_() { return usingItem; } // isUsingItem
    public Vec3 m_20154_() { return look; } // getLookAngle

    public Vec3 m_146892_() { // getEyePosition
        return new Vec3(position().f_82479_, position().f_82480_ + EYE_HEIGHT, position().f_82481_);
    }

    // Host side
    public void setMainHand(ItemStack stack) { mainHand = stack; }
    public void setOffHand(ItemStack stack) { offHand = stack; }
    public void setArmor(ItemStack... stacks) { armor = Arrays.asList(stacks); }
    public void setUsingItem(boolean usingItem) { this.usingItem = usingItem; }

    /** Looks along the given direction, kept as a unit vector. */
    public void setLook(double x, double y, double z) {
        double length = Math.sqrt(x * x + y * y + z * z);
        look = new Vec3(x / length, y / length, z / length);
    }
}
