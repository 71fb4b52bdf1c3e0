/*
 * Stand-in for the host platform's transactions: one transaction over the routes of kd.bos.db.DB.
 */
package kd.bos.db.tx;

import kd.bos.db.DB;

public class TX {

    public static TXHandle requiresNew() {
        DB.transaction(true);
        return new TXHandle(() -> DB.transaction(false));
    }
}
