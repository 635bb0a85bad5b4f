/*
 * Carries the caller's event handler and the node through each asynchronous SSH call as its user
 * object.
 */
package pelvirel;

import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

public class DellCMCCallbackCtx {
    public NodeCommEventHandler callerCallback;

    public NodeMgmt node;
}
