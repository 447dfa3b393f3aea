/*
 * Stand-in for the live-translation file host: an FTP server on this machine (Apache-licensed
 * MockFtpServer's FakeFtpServer, from Maven Central) with one user account, serving the files that a
 * run puts there (the show's audio tracks or subtitles, and its "<show>_config.beacon.json").
 *
 *   java ... stubs.LiveFtpServer <port> <folder> <user> <password>   (serves the files of <folder>)
 */
package stubs;

import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.FileSystem;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

public class LiveFtpServer implements AutoCloseable {

    private final FakeFtpServer server = new FakeFtpServer();
    private final FileSystem fileSystem = new UnixFakeFileSystem();

    public LiveFtpServer(int port, String user, String password) {
        fileSystem.add(new DirectoryEntry("/"));
        server.setFileSystem(fileSystem);
        server.addUserAccount(new UserAccount(user, password, "/"));
        server.setServerControlPort(port);
        server.start();
        for (int i = 0; i < 500 && !server.isStarted(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Serves the given bytes under the given path, relative to the root ("fr/track-0.mp3"). */
    public LiveFtpServer put(String path, byte[] contents) {
        String absolute = "/" + path;
        for (int slash = absolute.indexOf('/', 1); slash > 0; slash = absolute.indexOf('/', slash + 1)) {
            String folder = absolute.substring(0, slash);
            if (!fileSystem.exists(folder)) {
                fileSystem.add(new DirectoryEntry(folder));
            }
        }
        FileEntry entry = new FileEntry(absolute);
        entry.setContents(contents);
        fileSystem.add(entry);
        return this;
    }

    public int port() {
        return server.getServerControlPort();
    }

    @Override
    public void close() {
        server.stop();
    }

    public static void main(String[] args) throws IOException {
        LiveFtpServer server = new LiveFtpServer(Integer.parseInt(args[0]), args[2], args[3]);
        Path root = Paths.get(args[1]);
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                server.put(root.relativize(file).toString().replace(File.separatorChar, '/'), Files.readAllBytes(file));
            }
        }
        System.out.println("live FTP server on port " + server.port() + ", serving " + root);
    }
}
