/*
 * Part of the backend stand-in (see StubServer): coupons, lucky draws, VIP members and groups, bargaining, invitation letters.
 */
package com.dradalia.stub;

public class FansRoutes {
    /** The data a new server starts with. */
    static void seed() {
    }

    static void register() {
    }
}
