/*
 * Stand-in for the web service's e-mail: no mail leaves this machine. Each mail that an op would
 * send is kept here, with its address, its subject and the names of the files it carries. Part of
 * the replacement server in stubs/server.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Outbox {
    public final List<JsonObject> mails = new ArrayList<>();

    /** Keeps a mail to the address with the files named; an empty address is refused. */
    public JsonObject send(String email, String subject, List<String> files) throws StubServer.Fail {
        if (email == null || email.trim().isEmpty()) {
            throw new StubServer.Fail("邮箱不能为空");
        }
        JsonObject mail = new JsonObject();
        mail.addProperty("email", email.trim());
        mail.addProperty("subject", subject);
        mail.addProperty("time", Store.now());
        JsonArray names = new JsonArray();
        files.forEach(names::add);
        mail.add("files", names);
        mails.add(mail);
        return mail;
    }
}
