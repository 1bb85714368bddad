/*
 * start is synchronized and returns the cached base once set, so repeated or concurrent callers
 * all get the same server. data() returns null until start has run.
 */
package com.velbeno.gifshow.whatsappsticker.testing;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * Starts the backend stand-in (stubs/backend) once per test JVM on a free port of 127.0.0.1, with
 * a copy of its data, and points the app's API setting (sticker.api.base) at it. Call start()
 * before ApiClient is first used.
 */
public final class Backend {
    private static String base;
    private static Path data;

    private Backend() {
    }

    /** The API base URL, for example http://127.0.0.1:40123/sticker/. */
    public static synchronized String start() throws Exception {
        if (base != null) {
            return base;
        }
        int port;
        // The socket is closed at once, and only its port number is kept for the server process.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        data = Files.createTempDirectory("backend");
        Path source = Paths.get("stubs/backend/data");
        try (Stream<Path> files = Files.walk(source)) {
            // Files.walk lists the source root first, and the root resolves to the temp folder
            // itself, which the exists check skips. Folders come before their contents, and
            // copying a folder creates an empty folder, so files always have a parent to land in.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = data.resolve(source.relativize(file).toString());
                if (!Files.exists(target)) {
                    Files.copy(file, target);
                }
            }
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // java runs a .java file straight from source with the single-file launcher. inheritIO
        // sends the server's output to the test output.
        Process process = new ProcessBuilder(java, "stubs/backend/BackendServer.java", String.valueOf(port), data.toString())
                .inheritIO().start();
        // Destroys the server process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Tries up to 300 times, 100 ms apart (about 30 s), until the port accepts a connection.
        // The system property is set only once it does.
        for (int i = 0; i < 300; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                base = "http://127.0.0.1:" + port + "/sticker/";
                System.setProperty("sticker.api.base", base);
                return base;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the backend stand-in did not start");
    }

    /** The stand-in's data folder (uploads and reports land here). */
    public static Path data() {
        return data;
    }
}
