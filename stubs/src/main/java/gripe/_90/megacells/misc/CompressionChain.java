// Stand-in for MEGA's CompressionChain: the variants of an item, smallest first; each is nine of the one before.
package gripe._90.megacells.misc;

import appeng.api.stacks.AEItemKey;

import java.math.BigInteger;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class CompressionChain {
    private static final BigInteger STEP = BigInteger.valueOf(9);

    private final List<AEItemKey> variants;

    CompressionChain(List<AEItemKey> variants) {
        this.variants = variants;
    }

    public int size() {
        return variants.size();
    }

    public boolean isEmpty() {
        return variants.isEmpty();
    }

    public boolean containsVariant(AEItemKey key) {
        return variants.contains(key);
    }

    /** How many of the smallest variant make one of this key; 1 for a key outside the chain. */
    public BigInteger unitFactor(AEItemKey key) {
        // Nine per step here, while MEGA also handles steps of four.
        return STEP.pow(Math.max(0, variants.indexOf(key)));
    }

    public ItemStack getItem(int index) {
        return variants.get(index).toStack();
    }
}
