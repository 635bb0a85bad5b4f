// Replacement for the ni.ssh2lib SSH client library the plug-in was written against, on Apache MINA sshd.
package ni.ssh2lib;

public class SSH2TransmitCtx {
    /** The context handed in with the call. */
    public Object userObj;

    /** Null on success. */
    public Throwable error;
}
