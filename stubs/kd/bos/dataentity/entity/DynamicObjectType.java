/*
 * Stand-in for the host platform's entity type: it carries the entity (or entry) name only.
 */
package kd.bos.dataentity.entity;

public class DynamicObjectType {
    private final String name;

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
