/*
 * Reflection helper that reads AE2's private helpButton field from a screen instance.
 */
package com.renronia.bulkterminal.client;

import appeng.client.gui.AEBaseScreen;

import java.lang.reflect.Field;

import net.minecraft.client.gui.components.AbstractWidget;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** AE2 屏幕反射辅助。 */
final class BTScreens {
    private static final Logger LOGGER = LoggerFactory.getLogger(BTScreens.class);

    private BTScreens() {
    }

    static AbstractWidget findHelpButton(AEBaseScreen<?> screen) {
        try {
            // Looks the field up on AEBaseScreen itself, because getDeclaredField does not search
            // superclasses of the runtime screen class.
            Field field = AEBaseScreen.class.getDeclaredField("helpButton");
            field.setAccessible(true);
            return (AbstractWidget) field.get(screen);
        } catch (Throwable t) {
            LOGGER.warn("无法取得「打开指南」按钮引用", t);
            return null;
        }
    }
}
