/*
 * Pairs a switch name with either its parsed value, for config list entries, or a callback waiting
 * for it, for pending requests; each constructor leaves the other field at its default.
 */
package cn.cydevex.gray;

public class GrayBean {
    private String name;
    private boolean value;
    private IGrayValueGetter getter;

    public GrayBean(String name, IGrayValueGetter callback) {
        this.name = name;
        this.getter = callback;
    }

    public GrayBean(String name, boolean value) {
        this.name = name;
        this.value = value;
    }

    public IGrayValueGetter getGetter() {
        return getter;
    }

    public String getName() {
        return name;
    }

    public boolean getValue() {
        return value;
    }
}
