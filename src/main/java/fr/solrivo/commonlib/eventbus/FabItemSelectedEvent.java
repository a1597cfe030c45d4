/*
 * Holds the data of one selection event: three indices, an icon file name and a title, all set by
 * the constructor and exposed only through getters, with no setters.
 */
package fr.solrivo.commonlib.eventbus;

public class FabItemSelectedEvent {

    private int eventIdx;
    private int fragmentIdx;
    private int itemPosition;
    private String iconFile;
    /**
     * Typed Object, yet the constructor only accepts a String.
     */
    private Object title;

    public FabItemSelectedEvent(int eventIdx, int fragmentIdx, int itemPosition, String iconFile, String title) {
        this.eventIdx = eventIdx;
        this.fragmentIdx = fragmentIdx;
        this.iconFile = iconFile;
        this.title = title;
        this.itemPosition = itemPosition;

    }

    public int getEventIdx() {
        return eventIdx;
    }
    public int getItemPosition() {
        return itemPosition;
    }
    public String getIconFile() {
        return iconFile;
    }
    public int getFragmentIdx() {
        return fragmentIdx;
    }
    public Object getTitle() {
        return title;
    }
}
