// Stand-in for MEGA's MEGAComponents: what a bulk cell keeps on its stack.
package gripe._90.megacells.definition;

import appeng.api.stacks.AEKey;

import java.math.BigInteger;

import net.minecraft.core.component.DataComponentType;

public final class MEGAComponents {
    public static final DataComponentType<AEKey> BULK_CELL_ITEM = new DataComponentType<>("megacells:bulk_item");
    /** The amount, in units of the smallest variant of the stored item's compression chain. */
    public static final DataComponentType<BigInteger> BULK_CELL_UNIT_COUNT =
            new DataComponentType<>("megacells:bulk_unit_count");
    /** Index into the chain of the largest variant shown; absent: the top. */
    public static final DataComponentType<Integer> BULK_CELL_COMPRESSION_CUTOFF =
            new DataComponentType<>("megacells:compression_cutoff");
}
