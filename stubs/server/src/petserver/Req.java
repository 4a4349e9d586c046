/*
 * Backend replacement (not the real backend): one request, its query, form and multipart fields.
 */
package petserver;

import java.util.HashMap;
import java.util.Map;

public class Req {
    public final String action;
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public byte[] body = new byte[0];

    Req(String action) {
        this.action = action;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The user the app names in its "userId" field (Config.USERNAME). */
    public String userId() {
        return param("userId");
    }
}
