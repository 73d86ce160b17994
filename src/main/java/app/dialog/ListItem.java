/*
 * Describes one entry of a selectable list: its position and the total count are fixed at
 * construction, and callers set the name, value, description and selection flag later.
 */
package app.dialog;

public class ListItem {
    private int index;
    private int count;
    private String name;
    private String value;
    private String description;
    /**
     * Starts false; only setSelected changes it.
     */
    private boolean selected;

    public ListItem(int index, int count) {
        this.index = index;
        this.count = count;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
