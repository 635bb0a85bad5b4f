// Replacement for the ni.ssh2lib SSH client library the plug-in was written against, on Apache MINA sshd.
package ni.ssh2lib;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.channel.ChannelShell;
import org.apache.sshd.client.keyverifier.AcceptAllServerKeyVerifier;
import org.apache.sshd.client.keyverifier.DefaultKnownHostsServerKeyVerifier;
import org.apache.sshd.client.keyverifier.RejectAllServerKeyVerifier;
import org.apache.sshd.client.session.ClientSession;

/**
 * One SSH session working on one shell channel. Each asyn call returns at once and answers its
 * listener once, on the session's own worker thread, in the order the calls were made.
 */
public class SSH2Impl {
    private interface Step {
        String run() throws Exception;
    }

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ssh2-session");
        thread.setDaemon(true);
        return thread;
    });
    private final StringBuilder output = new StringBuilder();
    private final OutputStream shellOutput = new OutputStream() {
        @Override
        public void write(int b) {
            write(new byte[] {(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            synchronized (output) {
                output.append(new String(b, off, len, StandardCharsets.UTF_8));
                output.notifyAll();
            }
        }
    };
    boolean enableAuth;
    private volatile int timeout = 60000;
    private volatile String prompt = "$ ";
    private SshClient client;
    private ClientSession session;
    private volatile ChannelShell shell;

    public void setTimeout(int ms) {
        timeout = ms;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    /** This library always works on one shell channel. */
    public void setUseOneShellChannel(boolean useOneShellChannel) {
    }

    public boolean isConnected() {
        ChannelShell current = shell;
        return current != null && current.isOpen();
    }

    /** Logs in with the password, opens the shell and answers with the text before the first prompt. */
    public void asynConnect(String host, int port, String user, String password, boolean enableAuth,
            SSH2ResponseListener listener, Object userObj) {
        submit(listener, userObj, () -> {
            client = SshClient.setUpDefaultClient();
            client.setServerKeyVerifier(enableAuth || this.enableAuth
                    ? new DefaultKnownHostsServerKeyVerifier(RejectAllServerKeyVerifier.INSTANCE, false)
                    : AcceptAllServerKeyVerifier.INSTANCE);
            client.start();
            session = client.connect(user, host, port).verify(timeout).getSession();
            session.addPasswordIdentity(password);
            session.auth().verify(timeout);
            ChannelShell channel = session.createShellChannel();
            channel.setOut(shellOutput);
            channel.setErr(shellOutput);
            channel.open().verify(timeout);
            shell = channel;
            return readToPrompt();
        });
    }

    /** Types the command and answers with all the shell printed before the next prompt. */
    public void asynExec(String cmd, SSH2ResponseListener listener, Object userObj, int unused) {
        submit(listener, userObj, () -> {
            if (!isConnected()) {
                throw new IOException("not connected");
            }
            OutputStream in = shell.getInvertedIn();
            in.write((cmd + "\n").getBytes(StandardCharsets.UTF_8));
            in.flush();
            return readToPrompt();
        });
    }

    /** Closes the channel and the session; answers "". */
    public void asynDisconnect(SSH2ResponseListener listener, Object userObj) {
        submit(listener, userObj, () -> {
            shell = null;
            if (session != null) {
                session.close();
                session = null;
            }
            if (client != null) {
                client.stop();
                client = null;
            }
            return "";
        });
    }

    private void submit(SSH2ResponseListener listener, Object userObj, Step step) {
        worker.execute(() -> {
            SSH2TransmitCtx ctx = new SSH2TransmitCtx();
            ctx.userObj = userObj;
            String response = "";
            try {
                response = step.run();
            } catch (Exception e) {
                ctx.error = e;
            }
            listener.onResponse(response, ctx);
        });
    }

    private String readToPrompt() throws IOException, InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        synchronized (output) {
            while (!output.toString().endsWith(prompt)) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    output.setLength(0);
                    throw new IOException("no prompt within " + timeout + " ms");
                }
                output.wait(left);
            }
            String reply = output.substring(0, output.length() - prompt.length());
            output.setLength(0);
            return reply;
        }
    }
}
