/*
 * Wraps one SSH2Impl session, created from a single SSH2Instance shared by the whole class, to
 * connect, run commands and disconnect asynchronously. Each call hands over a listener plus a
 * DellCMCCallbackCtx that comes back in the callback. Connection state combines the session's own
 * state with a flag set by callers, and the synchronized methods serialize use of each object's
 * session.
 */
package pelvirel;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;

import java.io.IOException;

import ni.ssh2lib.SSH2Impl;
import ni.ssh2lib.SSH2Instance;
import ni.ssh2lib.SSH2ResponseListener;

public class DellCMCSshCommand {
    public static final int defaultTimeout = 60;
    protected static final String defaultPort = "22";
    protected static final boolean defaultAuth = false;

    protected String address = "";
    protected String user = "";
    protected String password = "";
    protected String port = defaultPort;
    protected boolean enableAuth = defaultAuth;
    protected int timeout = defaultTimeout;
    private boolean bConnected = false;

    /**
     * Static, so every DellCMCSshCommand creates its session from the same instance.
     */
    private static SSH2Instance ssh2 = new SSH2Instance();

    private SSH2Impl session = ssh2.createImplement();

    public void setTimeout(int timeout) {
        PluginLogger.info("DellCMCSshCommand timeout is " + timeout);
        // Only the session receives the value; the timeout field is not changed here.
        session.setTimeout(timeout);
    }

    public void setAuth() throws PluginInitializationException {
        // Applies the enableAuth field to this object's session through the shared instance.
        ssh2.setInstance(session, enableAuth); 
    }
    
    public synchronized void setConnected(boolean isConnected) {
        this.bConnected = isConnected;
    }
    
    public synchronized boolean isConnected() {
        // Reports connected only when the session is connected and setConnected(true) has also
        // been called.
        if (session.isConnected())
            return bConnected;
        else
            return false;
    }

    public synchronized void asynConnect(String address, int port, String user, String password,
            SSH2ResponseListener listener, DellCMCCallbackCtx context) throws IOException {
        // The prompt and the single shell channel are set before connecting so that they apply to
        // this connection.
        session.setPrompt("$ ");
        session.setUseOneShellChannel(true);
        session.asynConnect(address, port, user, password, this.enableAuth, listener, context);
    }
    
    public synchronized void asynDisconnect(SSH2ResponseListener listener, DellCMCCallbackCtx context)
            throws Exception {
        session.asynDisconnect(listener, context);
    }
    
    public synchronized void executeCommand(String cmd, SSH2ResponseListener listener, DellCMCCallbackCtx context) throws IOException{
        session.asynExec(cmd, listener, context, 1);        
    }
}
