// Stand-in for AE2's KeyCounter: amounts by key, in the order keys were first added.
package appeng.api.stacks;

import it.unimi.dsi.fastutil.objects.Object2LongLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.Iterator;
import java.util.Set;

public final class KeyCounter implements Iterable<Object2LongMap.Entry<AEKey>> {
    private final Object2LongLinkedOpenHashMap<AEKey> amounts = new Object2LongLinkedOpenHashMap<>();

    public boolean isEmpty() {
        return amounts.isEmpty();
    }

    public Set<AEKey> keySet() {
        return amounts.keySet();
    }

    public long get(AEKey key) {
        return amounts.getLong(key);
    }

    public void add(AEKey key, long amount) {
        amounts.addTo(key, amount);
    }

    @Override
    public Iterator<Object2LongMap.Entry<AEKey>> iterator() {
        return amounts.object2LongEntrySet().iterator();
    }
}
