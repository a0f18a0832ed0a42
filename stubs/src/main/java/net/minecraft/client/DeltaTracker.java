// Stand-in for Minecraft's DeltaTracker: a frame's time since the last client tick, in ticks (50 ms each).
package net.minecraft.client;

public class DeltaTracker {
    private static final float MS_PER_TICK = 50.0f;

    private long lastTickMs = System.currentTimeMillis();
    private long lastFrameMs = lastTickMs;
    private float deltaTicks;
    private float partialTick;

    /** Advances to the given time: a client tick restarts the partial tick, a frame measures it. */
    public void advanceTime(long timeMs, boolean tick) {
        if (tick) {
            lastTickMs = timeMs;
            return;
        }
        deltaTicks = (timeMs - lastFrameMs) / MS_PER_TICK;
        partialTick = Math.min(1.0f, (timeMs - lastTickMs) / MS_PER_TICK);
        lastFrameMs = timeMs;
    }

    public float getGameTimeDeltaTicks() {
        return deltaTicks;
    }

    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }
}
