// Replacement for the ni.ssh2lib SSH client library the plug-in was written against, on Apache MINA sshd.
package ni.ssh2lib;

public interface SSH2ResponseListener {
    void onResponse(String response, SSH2TransmitCtx ctx);
}
