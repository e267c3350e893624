// Part of the server stand-in (see Backend): its in-memory state.
package wfx.backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Store {

    /** A user: passport, shop and profile. */
    public static final class Account {
        public String passportId;
        public String phone;
        public String password;
        public String shopId;
        public String nickname = "";
        public String avatar = "";
    }

    private final AtomicLong ids = new AtomicLong(10000);
    public final Map<String, Account> accountsByPhone = new ConcurrentHashMap<>();
    public final Map<String, Account> accountsByToken = new ConcurrentHashMap<>();
    /** What the app's request controllers read and write (teams, posts, customers, trades, ...). */
    public final CtlStore ctl = new CtlStore();

    /** A new id, unique in this server's life. */
    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public Account accountByToken(String token) {
        return token == null ? null : accountsByToken.get(token);
    }
}
