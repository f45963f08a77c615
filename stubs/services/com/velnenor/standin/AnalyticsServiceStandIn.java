// Stand-in, not part of the library: the "platform_analytics" service (see README).
package com.velnenor.standin;

import com.velnenor.ga.GAEvent;
import com.velnenor.ga.IGAService;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the "platform_analytics" service, which is not rebuilt here: it keeps the events
 * it receives, in order.
 */
public class AnalyticsServiceStandIn extends IGAService.Stub {
    public final List<GAEvent> received = new ArrayList<GAEvent>();

    @Override
    public void push(GAEvent data) {
        received.add(data);
    }
}
