/*
 * Stand-in for the host platform's upgrade hook, run by its upgrade before the SQL files.
 */
package kd.bos.service.upgrade;

public interface IUpgradeService {

    UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName);
}
