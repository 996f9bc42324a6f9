// Stand-in for Minecraft's MutableComponent: text with appended siblings and one chat colour.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    /**
     * Unlike Minecraft, %% stays as written here rather than becoming one percent sign.
     */
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?s");
    private final Supplier<String> contents;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting style;

    MutableComponent(Supplier<String> contents) {
        this.contents = contents;
    }

    static String format(String pattern, Object[] args) {
        Matcher m = ARG.matcher(pattern);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            int i = m.group(1) == null ? next++ : Integer.parseInt(m.group(1)) - 1;
            // A missing argument gives empty text; Minecraft shows the raw pattern instead.
            Object arg = i < args.length ? args[i] : "";
            m.appendReplacement(sb, Matcher.quoteReplacement(arg instanceof Component c ? c.getString() : String.valueOf(arg)));
        }
        return m.appendTail(sb).toString();
    }

    public MutableComponent withStyle(ChatFormatting style) {
        this.style = style;
        return this;
    }

    public ChatFormatting getStyle() {
        return style;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(contents.get());
        siblings.forEach(s -> sb.append(s.getString()));
        return sb.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
