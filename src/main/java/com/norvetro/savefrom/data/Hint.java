/*
 * Holds one site name picked from the hint list; it cannot change after construction.
 */
package com.norvetro.savefrom.data;

public class Hint {
    private String name;

    public Hint(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
