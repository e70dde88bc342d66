package cn.obvalia.talk.module.homepage.model;

/**
 * One per-capita consumption level of the level select dialog: its id (sent back when it is chosen)
 * and the text the dialog's list shows for it.
 */
public class ConsumptionLevel {
    private final int level;
    private final String description;

    public ConsumptionLevel(int level, String description) {
        this.level = level;
        this.description = description;
    }

    public int getLevel() {
        return level;
    }

    public String getDescription() {
        return description;
    }
}
