// Stand-in for Minecraft's TagKey (host code, not LightAura's): a tag that values can be in.
// The stand-in loads no data packs, so its tags hold nothing; the example and the tests use the
// plant blocks that LightAura names one by one.
package net.minecraft.tags;

import java.util.HashSet;
import java.util.Set;

public final class TagKey<T> {
    private final String name;
    private final Set<T> members = new HashSet<>();

    public TagKey(String name) {
        this.name = name;
    }

    public boolean contains(T value) { return members.contains(value); }

    @Override
    public String toString() { return "#" + name; }
}
