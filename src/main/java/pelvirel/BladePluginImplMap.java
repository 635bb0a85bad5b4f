/*
 * Keeps a process-wide registry that maps a string key to a list of PelviRelImpl instances. The
 * connect listener adds a node under its SSH address and the disconnect listener removes it. All
 * three methods are synchronized on the class, so lookups and edits never interleave.
 */
package pelvirel;

import java.util.Hashtable;
import java.util.LinkedList;

public class BladePluginImplMap {
           
    private static Hashtable<String, LinkedList<PelviRelImpl>> map = new Hashtable<String, LinkedList<PelviRelImpl>>();
    
    /**
     * Returns the first instance registered under the key, or null when the key is absent or its
     * list is empty.
     */
    public static synchronized PelviRelImpl findNodeMgmtInstanceByKey(String key) {
        LinkedList<PelviRelImpl> instances = map.get(key);
        if (instances == null || instances.size() == 0) {
            return null;
        }
        return instances.get(0);
    }

    public static synchronized void addNodeMgmtInstance(String key, PelviRelImpl instance) {
        LinkedList<PelviRelImpl> instances = map.get(key);
        if (instances == null) {
            instances = new LinkedList<PelviRelImpl>();
            map.put(key, instances);
        } else {
            // Comparison is by identity, so an instance already in the list is not added twice,
            // while distinct objects are all kept.
            for (PelviRelImpl existingInst: instances) {
                if (existingInst == instance) {
                    return;
                }
            }
        }
        instances.add(instance);
    }
    
    public static synchronized void removeNodeMgmtInstance(String key, PelviRelImpl instance) {
        LinkedList<PelviRelImpl> instances = map.get(key);
        if (instances == null) {
            return;
        }
        for (PelviRelImpl existingInst: instances) {
            if (existingInst == instance) {
                instances.remove(existingInst);
                // An emptied list is dropped so the map holds no keys without instances.
                if (instances.size() == 0) {
                    map.remove(key);
                }
                // Returning right after the removal ends the loop before the iterator touches the
                // changed list.
                return;
            }
        }
    }

}
