package com.torvolio.ad;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Gives the Robolectric host the app's main process, for tests only: Bugly takes the process name of
 * Process.myPid() from /proc/<pid>/cmdline, and Robolectric's pid 0 has none. A short-lived process
 * named after the package stands for it until closed.
 */
public final class MainProcess implements AutoCloseable {
    private final Process process;

    public MainProcess() throws Exception {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        process = new ProcessBuilder("bash", "-c", "exec -a " + name + " sleep 300").start();
        Path cmdline = Paths.get("/proc/" + process.pid() + "/cmdline");
        while (!new String(Files.readAllBytes(cmdline)).startsWith(name + "\0")) {
            Thread.sleep(5);
        }
        ShadowProcess.setPid((int) process.pid());
    }

    @Override
    public void close() {
        process.destroy();
    }
}
