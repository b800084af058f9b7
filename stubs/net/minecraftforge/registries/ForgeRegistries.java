// Stand-in for Forge's ForgeRegistries (host code, not LightAura's): only what LightAura calls,
// plus the host side's registering of an item.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ForgeRegistries {
    public static final Registry<Item> ITEMS = new Registry<>();

    public static class Registry<V> {
        private final Map<ResourceLocation, V> entries = new HashMap<>();

        /** The value registered under that id, or null. */
        public V getValue(ResourceLocation id) { return entries.get(id); }

        // Host side
        public void register(ResourceLocation id, V value) { entries.put(id, value); }
    }
}
