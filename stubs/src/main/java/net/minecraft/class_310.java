/* Stand-in for Minecraft's MinecraftClient (class_310): the screen, the player, the network handler,
   the HUD, the texture manager and the queue of tasks that each tick runs. */
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 implements Executor {

    public static final int WIDTH = 480;
    public static final int HEIGHT = 270;
    private static class_310 instance;

    public class_437 field_1755;
    public class_746 field_1724;
    public final class_329 field_1705 = new class_329();
    public final class_327 field_1772 = new class_327();
    private final class_1060 textureManager = new class_1060();
    private final class_634 networkHandler;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public class_310(class_634 networkHandler, String playerName) {
        instance = this;
        this.networkHandler = networkHandler;
        this.field_1724 = new class_746(playerName);
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) {
            field_1755.method_25432();
        }
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, WIDTH, HEIGHT);
        }
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One client tick: the queued tasks, then the end-of-tick event. */
    public void method_1574() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
