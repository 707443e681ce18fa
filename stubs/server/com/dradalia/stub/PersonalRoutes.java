/*
 * Part of the backend stand-in (see StubServer): personal centre, today's tasks, visitors and orders, messages, statistics, pay password, home pictures.
 */
package com.dradalia.stub;

public class PersonalRoutes {
    /** The data a new server starts with. */
    static void seed() {
    }

    static void register() {
    }
}
