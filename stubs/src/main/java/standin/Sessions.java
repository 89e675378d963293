// Stand-in for the login sessions that the SDK's cloud services share (account and family), which
// cannot be had here: the account stand-in opens one at each login, the family stand-in accepts
// only a session that is open.
package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Sessions {
    private static final Map<String, String> USERS = new ConcurrentHashMap<>();

    /** A new session of the user. */
    public static String open(String userId) {
        String session = UUID.randomUUID().toString().replace("-", "");
        USERS.put(session, userId);
        return session;
    }

    /** The user of an open session, or null. */
    public static String userOf(String session) {
        return session == null ? null : USERS.get(session);
    }

    /** Ends every session of the user. */
    public static void close(String userId) {
        USERS.values().removeIf(userId::equals);
    }
}
