/*
 * Plain mutable record for one level entry, made of a position index, an icon string, a name and a
 * condition text. The constructor sets all four fields, and the setters can replace any of them
 * later. It has no equals override, so two instances compare by identity.
 */
package com.zalvabex.kuaileshua.net;

public class LevelBean {

    private String icon;
    private int index;

    private String levelName;
    private String levelCondition;

    /**
     * The arguments come in the order index, icon, name, condition, which differs from the order
     * the fields are declared in.
     */
    public LevelBean(int index, String icon, String levelName, String levelCondition) {
        this.index = index;
        this.icon = icon;
        this.levelName = levelName;
        this.levelCondition = levelCondition;
    }

    public String getIcon() {
        return icon;
    }

    public int getIndex() {
        return index;
    }

    public String getLevelCondition() {
        return levelCondition;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLevelCondition(String levelCondition) {
        this.levelCondition = levelCondition;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }
}
