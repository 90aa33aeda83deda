/*
 * Profile ops of the stub web service: the member's profile and avatar, notices, feedback and
 * the single pages. Part of the replacement server in stubs/server.
 */
package stubserver;

import java.util.Map;

class ProfileOps {

    static void register(Map<String, StubServer.Op> ops, Store store) {
    }
}
