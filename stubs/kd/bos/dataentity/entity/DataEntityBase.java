/*
 * Stand-in for the host platform's data entity base class, written for this project's plug-ins
 * and their tests: the primary key alone.
 */
package kd.bos.dataentity.entity;

public abstract class DataEntityBase {

    public abstract Object getPkValue();
}
