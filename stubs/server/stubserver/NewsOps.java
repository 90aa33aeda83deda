/*
 * News ops of the stub web service: articles and their comments. Part of the replacement server in stubs/server.
 */
package stubserver;

import java.util.Map;

class NewsOps {

    static void register(Map<String, StubServer.Op> ops, Store store) {
    }
}
