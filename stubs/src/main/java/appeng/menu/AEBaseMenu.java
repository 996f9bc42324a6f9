// Stand-in for AE2's AEBaseMenu: client actions, sent (as JSON, like AE2's packet) from the client menu and run
// at once by the paired server player's open menu with the same container id.
package appeng.menu;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public abstract class AEBaseMenu extends AbstractContainerMenu {
    private static final Gson GSON = new Gson();

    private final Player player;
    private final Map<String, ClientAction<?>> clientActions = new HashMap<>();

    protected AEBaseMenu(MenuType<?> menuType, int id, Inventory playerInventory, Object host) {
        super(menuType, id);
        this.player = playerInventory.player;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isClientSide() {
        return player.level().isClientSide;
    }

    protected final <T> void registerClientAction(String name, Class<T> argClass, Consumer<T> handler) {
        if (clientActions.putIfAbsent(name, new ClientAction<>(argClass, handler)) != null) {
            throw new IllegalArgumentException("Duplicate client action " + name);
        }
    }

    protected final void sendClientAction(String name) {
        sendClientAction(name, null);
    }

    protected final <T> void sendClientAction(String name, T arg) {
        if (!(player instanceof LocalPlayer local)) {
            throw new IllegalStateException("Client actions can only be sent from the client");
        }
        if (local.serverPlayer.containerMenu instanceof AEBaseMenu server && server.containerId == containerId) {
            ClientAction<?> action = server.clientActions.get(name);
            if (action == null) {
                throw new IllegalArgumentException("Unknown client action " + name);
            }
            // Runs the server's handler within this call; in AE2 the action travels to the server
            // as a packet and runs there later.
            action.run(GSON.toJson(arg));
        }
    }

    private record ClientAction<T>(Class<T> argClass, Consumer<T> handler) {
        void run(String json) {
            handler.accept(GSON.fromJson(json, argClass));
        }
    }
}
