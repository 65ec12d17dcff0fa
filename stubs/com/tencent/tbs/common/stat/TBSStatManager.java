// Stand-in for the browser host's statistics manager: records the user behaviour keys it is given.
package com.tencent.tbs.common.stat;

import java.util.ArrayList;
import java.util.List;

public class TBSStatManager {
    private static final TBSStatManager instance = new TBSStatManager();
    private final List<String> userBehaviorKeys = new ArrayList<String>();

    public static TBSStatManager getInstance() {
        return instance;
    }

    public synchronized void userBehaviorStatistics(String key) {
        userBehaviorKeys.add(key);
    }

    /** The keys recorded so far, oldest first. */
    public synchronized List<String> getUserBehaviorKeys() {
        return new ArrayList<String>(userBehaviorKeys);
    }
}
