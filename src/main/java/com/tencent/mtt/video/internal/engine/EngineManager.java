package com.tencent.mtt.video.internal.engine;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * CPU usage for the statistics, and the players whose statistics are being reported.
 */
public class EngineManager {
    private static final EngineManager instance = new EngineManager();
    private final ArrayList<PlayerStatListener> statListeners = new ArrayList<PlayerStatListener>();
    private long lastTotal;
    private long lastIdle;
    private long lastProcess;

    public static EngineManager getInstance() {
        return instance;
    }

    /**
     * Keeps the listener once and brings its statistics up to date at once.
     */
    public void addStatListener(PlayerStatListener listener) {
        synchronized (statListeners) {
            if (!statListeners.contains(listener)) {
                statListeners.add(listener);
            }
        }
        listener.updateNetType();
    }

    public void removeStatListener(PlayerStatListener listener) {
        synchronized (statListeners) {
            statListeners.remove(listener);
        }
    }

    /**
     * Fills [0] with the whole device's and [1] with this process's CPU usage in percent, over the
     * time since the previous call. Values that cannot be read stay as they are.
     */
    public synchronized void getCpuUsage(int[] usage) {
        long[] cpu = readNumbers("/proc/stat", 1);
        long[] process = readNumbers("/proc/self/stat", 13);
        if (cpu == null || process == null || cpu.length < 4 || process.length < 2) {
            return;
        }
        long total = 0;
        for (long value : cpu) {
            total += value;
        }
        long idle = cpu[3] + (cpu.length > 4 ? cpu[4] : 0);
        long processTime = process[0] + process[1];
        long totalDelta = total - lastTotal;
        if (lastTotal > 0 && totalDelta > 0) {
            usage[0] = (int) (100 * (totalDelta - (idle - lastIdle)) / totalDelta);
            usage[1] = (int) (100 * (processTime - lastProcess) / totalDelta);
        }
        lastTotal = total;
        lastIdle = idle;
        lastProcess = processTime;
    }

    /** The numbers of the file's first line, from the given field on. */
    private static long[] readNumbers(String path, int firstField) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            if (line == null) {
                return null;
            }
            // The process name in /proc/self/stat is in parentheses and may hold spaces.
            int paren = line.lastIndexOf(')');
            String[] fields = (paren >= 0 ? "x x" + line.substring(paren + 1) : line).trim().split("\\s+");
            ArrayList<Long> numbers = new ArrayList<Long>();
            for (int i = firstField; i < fields.length && numbers.size() < 10; i++) {
                numbers.add(Long.parseLong(fields[i]));
            }
            long[] result = new long[numbers.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = numbers.get(i);
            }
            return result;
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }
}
