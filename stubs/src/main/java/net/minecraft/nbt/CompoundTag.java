// Stand-in for Minecraft's CompoundTag: named values, missing ones read as false / 0.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public boolean getBoolean(String key) {
        return values.get(key) instanceof Boolean b && b;
    }

    /**
     * A putBoolean key reads 0 here; Minecraft stores a byte, read as 0 or 1.
     */
    public long getLong(String key) {
        return values.get(key) instanceof Long l ? l : 0L;
    }
}
