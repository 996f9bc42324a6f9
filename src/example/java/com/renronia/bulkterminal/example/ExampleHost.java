/*
 * Loads the mod the way the mod loader would, logs what it registered under the mod's namespace,
 * then ticks a MinecraftServer over the given world directory. loadMod builds the mod bus, lets
 * the BulkTerminal constructor attach to it, routes the three subscriber classes to the mod or
 * game bus, and only then posts the registration events, so the registries that main reads are
 * already filled. The tests call loadMod as well; main adds the listing and the tick loop, which
 * ends when the server stops or the tick budget runs out.
 */
package com.renronia.bulkterminal.example;

import com.renronia.bulkterminal.BulkTerminal;
import com.renronia.bulkterminal.client.BTClientEvents;
import com.renronia.bulkterminal.debug.BulkTerminalRepro;
import com.renronia.bulkterminal.net.BTNetwork;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 示例启动：代替 FML / NeoForge / Minecraft 加载模组、打印注册结果，再在世界目录上运行替身服务器。
 *
 * <p>参数：世界目录 [tick 数]。世界目录下有 repro.txt 时，BulkTerminalRepro 执行复现流程后关服。
 */
public final class ExampleHost {
    private static final Logger LOGGER = LoggerFactory.getLogger("BulkTerminalExample");

    private ExampleHost() {
    }

    /** FML 的加载步骤：建模组总线、构造模组、挂上订阅类、发出注册事件。 */
    public static IEventBus loadMod() {
        IEventBus modBus = BusBuilder.builder().build();
        // The constructor runs before any event is posted, so whatever it attaches to modBus
        // receives all three registration events below.
        new BulkTerminal(modBus);
        for (Class<?> subscriber : List.of(BTNetwork.class, BTClientEvents.class, BulkTerminalRepro.class)) {
            // getAnnotation returns null for a class without @EventBusSubscriber, so every class
            // in this list must carry it or loading fails with a NullPointerException; MOD-bus
            // subscribers go to modBus, all others to the game bus.
            var bus = subscriber.getAnnotation(EventBusSubscriber.class).bus();
            (bus == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(subscriber);
        }
        // Registries are filled first, then payload handlers, and menu screens come last, after
        // the menu types they attach to exist.
        modBus.post(new RegisterEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterMenuScreensEvent());
        return modBus;
    }

    public static void main(String[] args) {
        // With no world directory the program exits with status 2 before loading anything.
        if (args.length < 1) {
            System.err.println("用法：ExampleHost <世界目录> [tick 数]");
            System.exit(2);
        }
        loadMod();
        for (ResourceLocation id : ours(BuiltInRegistries.ITEM)) {
            LOGGER.info("物品：{}", id);
        }
        for (ResourceLocation id : ours(BuiltInRegistries.MENU)) {
            var type = BuiltInRegistries.MENU.getOptional(id).orElseThrow();
            // A null constructor means no screen was registered for this menu type during
            // RegisterMenuScreensEvent.
            LOGGER.info("菜单类型：{}，界面：{}", id, MenuScreens.getConstructor(type) != null ? "已注册" : "无");
        }
        for (ResourceLocation id : ours(BuiltInRegistries.CREATIVE_MODE_TAB)) {
            var tab = BuiltInRegistries.CREATIVE_MODE_TAB.getOptional(id).orElseThrow();
            LOGGER.info("创造标签页：{}（{}，图标 {}），物品：{}", id, tab.getDisplayName().getString(),
                    tab.getIconItem().getItem(), tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
        }
        // This map is not filtered by namespace, so every clientbound payload type is listed, not
        // only the mod's.
        PayloadRegistrar.CLIENTBOUND.keySet().forEach(id -> LOGGER.info("数据包类型：{}", id));

        var server = new MinecraftServer(Path.of(args[0]));
        // Without a second argument the loop only ends when the server stops itself; a non-numeric
        // value throws NumberFormatException before the first tick.
        long maxTicks = args.length > 1 ? Long.parseLong(args[1]) : Long.MAX_VALUE;
        long ticks = 0;
        while (server.isRunning() && ticks < maxTicks) {
            server.tickServer();
            ticks++;
        }
        // A server still running here means the budget ended the loop: with a budget of 20 and no
        // shutdown, ticks is 20.
        LOGGER.info("服务器运行 {} tick 后结束（{}）", ticks, server.isRunning() ? "tick 数用尽" : "已关服");
    }

    /**
     * Keeps the registry ids whose namespace is the mod id, in the registry's key-set order.
     */
    private static List<ResourceLocation> ours(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.namespace().equals(BulkTerminal.MOD_ID)).toList();
    }
}
