/*
 * Stand-in for the platform's database routes of the treasury and system data.
 */
package kd.tmc.fbp.common.constant;

import kd.bos.db.DBRoute;

public class DBRouteConst {
    public static final DBRoute TMC = new DBRoute("tmc");
    public static final DBRoute SYS = new DBRoute("sys");
}
