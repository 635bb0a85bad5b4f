// Stand-in for a Dell CMC (a device): an SSH server on sshd-core that checks one user and password,
// echoes each command line, answers it from a transcript file and prints the "$ " prompt.
// Transcript: "### <command>" lines open sections; the text before the first one is the login banner.
package cmc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

public class CmcStandIn {
    static final String PROMPT = "$ ";

    /** Listens on 127.0.0.1 at the port (0 takes a free one) until the server is stopped. */
    public static SshServer start(int port, String user, String password, Path transcript)
            throws IOException {
        Map<String, StringBuilder> sections = new LinkedHashMap<String, StringBuilder>();
        StringBuilder banner = new StringBuilder();
        StringBuilder current = banner;
        for (String line : Files.readAllLines(transcript)) {
            if (line.startsWith("### ")) {
                current = new StringBuilder();
                sections.put(line.substring(4).trim(), current);
            } else {
                current.append(line).append("\r\n");
            }
        }
        SshServer server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        server.setPort(port);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Paths.get("target", "cmc-hostkey.ser")));
        server.setPasswordAuthenticator((u, p, session) -> user.equals(u) && password.equals(p));
        server.setShellFactory(channel -> new Console(banner.toString(), sections));
        server.start();
        return server;
    }

    /** Arguments: port user password transcript. */
    public static void main(String[] args) throws Exception {
        SshServer server = start(Integer.parseInt(args[0]), args[1], args[2], Paths.get(args[3]));
        System.out.println("CMC stand-in on 127.0.0.1:" + server.getPort() + ", stop with Ctrl-C");
        Thread.currentThread().join();
    }

    static class Console implements Command, Runnable {
        private final String banner;
        private final Map<String, StringBuilder> sections;
        private InputStream in;
        private OutputStream out;
        private ExitCallback exit;

        Console(String banner, Map<String, StringBuilder> sections) {
            this.banner = banner;
            this.sections = sections;
        }

        /** The section that equals the command or that the command starts with, the longest such. */
        String answer(String command) {
            String best = null;
            for (String key : sections.keySet()) {
                if ((command.equals(key) || command.startsWith(key + " "))
                        && (best == null || key.length() > best.length())) {
                    best = key;
                }
            }
            // Replies come only from the fixed transcript. Unlike a real chassis, a command that
            // changes a setting, such as a power cap, leaves every later reply the same.
            return best == null ? "ERROR: Invalid subcommand specified.\r\n" : sections.get(best).toString();
        }

        @Override
        public void run() {
            try {
                write(banner + PROMPT);
                StringBuilder line = new StringBuilder();
                boolean afterCr = false;
                int c;
                while ((c = in.read()) != -1) {
                    if (c == '\n' && afterCr) {
                        afterCr = false;
                        continue;
                    }
                    afterCr = c == '\r';
                    if (c == '\r' || c == '\n') {
                        String command = line.toString().trim();
                        write(line + "\r\n" + (command.isEmpty() ? "" : answer(command)) + PROMPT);
                        line.setLength(0);
                    } else {
                        line.append((char) c);
                    }
                }
            } catch (IOException e) {
                // the client went away
            }
            exit.onExit(0);
        }

        private void write(String text) throws IOException {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        @Override
        public void start(ChannelSession channel, Environment env) {
            Thread thread = new Thread(this, "cmc-console");
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public void destroy(ChannelSession channel) {
        }

        @Override
        public void setInputStream(InputStream in) {
            this.in = in;
        }

        @Override
        public void setOutputStream(OutputStream out) {
            this.out = out;
        }

        @Override
        public void setErrorStream(OutputStream err) {
        }

        @Override
        public void setExitCallback(ExitCallback exit) {
            this.exit = exit;
        }
    }
}
