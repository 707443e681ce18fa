/*
 * A role that a salesperson can be given, holding only an id and a name.
 */
package com.dradalia.entity;

/**
 * 销售人员可选的角色。
 */
public class Role {
    private int id;
    private String name;//角色名称

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * 同一个角色以 id 判断。
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Role role = (Role) o;
        return id == role.id;
    }

    /**
     * hashCode returns the id, so roles that are equal by id also hash alike, as HashMap and
     * HashSet require.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
