package net.mcreator.thedulling;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Logs the server thread's stack when server ticks stop arriving for 5 seconds or more.
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ServerFreezeWatchdog {

    private ServerFreezeWatchdog() {}

    // ----------------------------
    // Server state tracking
    // ----------------------------
    private static volatile Thread serverThread = null;

    // Last time we saw a server tick has actually executed
    private static volatile long lastServerTickNanos = System.nanoTime();

    // Server tick counter, just for context in logs (not a real "game tick" you can rely on)
    private static volatile long lastServerTickGameTime = 0L;

    // Is server running?
    private static volatile boolean running = false;

    // Watchdog thread
    private static Thread watchdogThread = null;

    // Warn once the server thread hasn't advanced for this long
    private static final long WARN_AFTER_MS = 5_000L;

    // After warning, only repeat warnings at most this often (prevents spam)
    private static final long REPEAT_EVERY_MS = 5_000L;

    // Used for repeat throttling
    private static volatile long lastWarnNanos = 0L;

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        serverThread = Thread.currentThread();

        //We reset "last tick" so we don't instantly trip watchdog right at startup
        lastServerTickNanos = System.nanoTime();
        lastWarnNanos = 0L;
        running = true;

        // Start watchdog once
        if (watchdogThread != null && watchdogThread.isAlive()) return;

        watchdogThread = new Thread(ServerFreezeWatchdog::watchdogLoop, "TheDulling-ServerFreezeWatchdog");
        // As a daemon thread, it never keeps the JVM alive on shutdown.
        watchdogThread.setDaemon(true);
        watchdogThread.start();

        System.out.println("[TheDulling Watchdog] Started. Server thread = " + serverThread.getName());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        running = false;
        serverThread = null;

        System.out.println("[TheDulling Watchdog] Stopped.");
    }

    // ----------------------------
    // Heartbeat for detecting server freezes
    // ----------------------------
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {

        // Only the START phase counts as a heartbeat, so each tick is counted once.
        if (event.phase != TickEvent.Phase.START) return;

        // We're executing, so this thread is the one doing the ticking
        serverThread = Thread.currentThread();
        lastServerTickNanos = System.nanoTime();
      
        // Only the tick handler increments this, so the non-atomic ++ is not raced.
        lastServerTickGameTime++;
    }

    private static void watchdogLoop() {
        while (true) {
            try {
                // Checked about once a second, so a stall is reported 5 to 6 seconds after the
                // last tick.
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {}

            if (!running) continue;

            // Read once into a local because onServerStopping may null the field concurrently.
            Thread st = serverThread;
            if (st == null) continue;

            long now = System.nanoTime();
            long stalledMs = (now - lastServerTickNanos) / 1_000_000L;

            if (stalledMs < WARN_AFTER_MS) continue;

            // Throttle repeats so we don't spam forever,because everytime this runs its making a snapshot of the threads current stack therefore can spam.
            long sinceLastWarnMs = (now - lastWarnNanos) / 1_000_000L;
            // Zero means no warning has been issued yet, so the first stall always logs.
            if (lastWarnNanos != 0L && sinceLastWarnMs < REPEAT_EVERY_MS) continue;

            lastWarnNanos = now;

            System.err.println();
            System.err.println("============================================================");
            System.err.println("[TheDulling Watchdog] SERVER THREAD APPEARS STALLED");
            System.err.println("[TheDulling Watchdog] Stalled for: " + stalledMs + " ms");
            System.err.println("[TheDulling Watchdog] Heartbeat tick count: " + lastServerTickGameTime);
            System.err.println("[TheDulling Watchdog] Server thread state: " + st.getState());
            System.err.println("[TheDulling Watchdog] Server thread stack:");
            System.err.println(formatStack(st.getStackTrace()));
            System.err.println("============================================================");
            System.err.println();
        }
    }

    private static String formatStack(StackTraceElement[] stack) {
        // getStackTrace may return an empty array, for example for a thread that has terminated.
        if (stack == null || stack.length == 0) return "    <empty stack>";
        return Arrays.stream(stack)
                .map(e -> "    at " + e)
                .collect(Collectors.joining("\n"));
    }
}
