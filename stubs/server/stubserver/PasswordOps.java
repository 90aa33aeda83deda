/*
 * Password ops of the stub web service: the gesture password and the voice check. Part of the replacement server in stubs/server.
 */
package stubserver;

import java.util.Map;

class PasswordOps {

    static void register(Map<String, StubServer.Op> ops, Store store) {
    }
}
