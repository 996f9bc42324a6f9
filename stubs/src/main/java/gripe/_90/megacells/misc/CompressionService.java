// Stand-in for MEGA's CompressionService: compression chains from a table of reversible 3x3 crafting pairs.
package gripe._90.megacells.misc;

import appeng.api.stacks.AEItemKey;

import java.util.ArrayList;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;

public final class CompressionService {
    /** Nine of each key craft into one of its value, and back. */
    private static final Map<Item, Item> COMPRESSED = Map.of(
            item("iron_nugget"), item("iron_ingot"), item("iron_ingot"), item("iron_block"),
            item("gold_nugget"), item("gold_ingot"), item("gold_ingot"), item("gold_block"));

    /** The chain holding the item, smallest first; empty for null or an item without a pair. */
    public static CompressionChain getChain(@Nullable AEItemKey key) {
        var variants = new ArrayList<AEItemKey>();
        if (key != null) {
            Item item = key.getItem();
            for (Item smaller = decompressed(item); smaller != null; smaller = decompressed(item)) {
                item = smaller;
            }
            for (; item != null; item = COMPRESSED.get(item)) {
                variants.add(AEItemKey.of(item));
            }
            if (variants.size() == 1) {
                variants.clear();
            }
        }
        return new CompressionChain(variants);
    }

    @Nullable
    private static Item decompressed(Item item) {
        return COMPRESSED.entrySet().stream().filter(pair -> pair.getValue() == item).map(Map.Entry::getKey)
                .findFirst().orElse(null);
    }

    private static Item item(String path) {
        return BuiltInRegistries.ITEM.getOptional(ResourceLocation.fromNamespaceAndPath("minecraft", path)).orElseThrow();
    }
}
