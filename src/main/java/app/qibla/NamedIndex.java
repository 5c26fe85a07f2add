/*
 * Pairs a display name with its position in the source list.
 */
package app.qibla;

public class NamedIndex {

    public String name;
    public int index;

    public NamedIndex(String name, int index) {
        this.name = name;
        this.index = index;
    }
}
