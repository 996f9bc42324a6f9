// Stand-in for AE2's ScreenStyle: a screen's style JSON at classpath assets/ae2 + path, read with Gson: "includes"
// (paths relative to the file, read first, overridden by the file), "generatedBackground" and "widgets".
package appeng.client.gui.style;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class ScreenStyle {
    private static final Gson GSON = new Gson();

    private List<String> includes = List.of();
    @Nullable
    private GeneratedBackground generatedBackground;
    private Map<String, WidgetStyle> widgets = new HashMap<>();

    /** Fails when the file is missing. */
    public static ScreenStyle load(String path) {
        ScreenStyle style;
        try (InputStream in = ScreenStyle.class.getResourceAsStream("/assets/ae2" + path)) {
            if (in == null) {
                throw new IllegalStateException("Missing screen style " + path);
            }
            style = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), ScreenStyle.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String include : style.includes) {
            ScreenStyle included = load(URI.create(path).resolve(include).getPath());
            if (style.generatedBackground == null) {
                style.generatedBackground = included.generatedBackground;
            }
            included.widgets.forEach(style.widgets::putIfAbsent);
        }
        return style;
    }

    @Nullable
    public GeneratedBackground getGeneratedBackground() {
        return generatedBackground;
    }

    /** Fails for a widget id the style does not place. */
    public WidgetStyle getWidget(String id) {
        WidgetStyle widget = widgets.get(id);
        if (widget == null) {
            throw new IllegalStateException("Screen style does not place widget '" + id + "'");
        }
        return widget;
    }

    /** A widget's place relative to the screen's panel, and its size. */
    public record WidgetStyle(int left, int top, int width, int height) {
    }
}
