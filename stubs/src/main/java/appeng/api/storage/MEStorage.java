// Stand-in for AE2's MEStorage: a storage of keys; by default it takes and gives nothing.
package appeng.api.storage;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;

import net.minecraft.network.chat.Component;

public interface MEStorage {
    default long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        return 0;
    }

    default long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        return 0;
    }

    default boolean isPreferredStorageFor(AEKey what, IActionSource source) {
        return false;
    }

    default void getAvailableStacks(KeyCounter out) {
    }

    Component getDescription();
}
