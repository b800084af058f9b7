// Stand-in for Minecraft's ItemStack (host code, not LightAura's): only what LightAura calls.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private final int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean m_41619_() { return item == null || count <= 0; } // isEmpty
    public Item m_41720_() { return item; } // getItem
    public int m_41613_() { return count; } // getCount
}
