// Replacement for the ni.ssh2lib SSH client library the plug-in was written against, on Apache MINA sshd.
package ni.ssh2lib;

public class SSH2Instance {
    public SSH2Impl createImplement() {
        return new SSH2Impl();
    }

    /** With enableAuth the server's host key must be in ~/.ssh/known_hosts; without it any key is taken. */
    public void setInstance(SSH2Impl session, boolean enableAuth) {
        session.enableAuth = enableAuth;
    }
}
