// Stand-in for Minecraft's block state Property (host code, not LightAura's): the type of
// LightBlock's LEVEL, which LightAura reads and sets.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.stream.IntStream;

public final class Property<T> {
    private final String name;
    private final List<T> values;

    private Property(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    public static Property<Integer> range(String name, int min, int max) {
        return new Property<>(name, IntStream.rangeClosed(min, max).boxed().toList());
    }

    public boolean allows(Object value) { return values.contains(value); }

    @Override
    public String toString() { return name; }
}
