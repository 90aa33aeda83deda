/*
 * Address ops of the stub web service: each member's addresses, one of them the default. Part of the replacement server in stubs/server.
 */
package stubserver;

import java.util.Map;

class AddressOps {

    static void register(Map<String, StubServer.Op> ops, Store store) {
    }
}
