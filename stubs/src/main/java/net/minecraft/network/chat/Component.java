// Stand-in for Minecraft's Component: literal or translated text (translations from Language, %s and %n$s filled).
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public interface Component {
    static MutableComponent translatable(String key) {
        return translatable(key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(() -> MutableComponent.format(Language.getInstance().getOrDefault(key), args));
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(() -> text);
    }

    String getString();
}
