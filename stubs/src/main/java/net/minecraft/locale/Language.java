// Stand-in for Minecraft's Language: the en_us.json of every namespace under assets/ on the classpath, merged.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> table = new LinkedHashMap<>();

    private Language() {
        try {
            for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                // Only directory classpath entries are read, so lang files inside jars are
                // skipped, unlike Minecraft, which loads them from every resource pack.
                if (!"file".equals(url.getProtocol())) {
                    continue;
                }
                List<Path> files;
                try (var namespaces = Files.list(Path.of(url.toURI()))) {
                    files = namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::exists).toList();
                }
                for (Path file : files) {
                    try (Reader reader = Files.newBufferedReader(file)) {
                        JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                                .forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read the language files", e);
        }
    }

    public static Language getInstance() {
        return INSTANCE;
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }

    public Set<String> keys() {
        return table.keySet();
    }
}
