/*
 * Holds one process row for SelectableAppAdapter, with path, name, version text, size, selection
 * and flag state. The constructor gives empty strings, zero and false, so getters return non-null
 * values until a setter stores null.
 */
package com.mivatra.box.managesystem.model;

public final class AppInfo {

    private String path;
    private String version;
    private long size;
    /**
     * Boxed Boolean, so setSelected(null) stores null and SelectableAppAdapter's setChecked call
     * then throws NullPointerException on unboxing.
     */
    private Boolean selected;
    /**
     * Written by setRank but never read here.
     */
    private int rank;
    private String name;
    private Boolean flagged;

    public AppInfo() {

        this.path = "";
        this.version = "";
        this.size = 0;
        this.selected = false;
        this.rank = 0;
        this.name = "";
        this.flagged = false;
    }

    public final Boolean isFlagged() { return flagged; }

    public final void setFlagged(Boolean flagged) { this.flagged = flagged; }

    public final void setRank(int rank) { this.rank = rank; }

    public final void setPath(String path) { this.path = path; }
    public final String getPath() { return path; }

    public final void setName(String name) { this.name = name; }


    public final void setSelected(Boolean selected) { this.selected = selected; }
    public final void setSize(long size) { this.size = size; }

    public final void setVersion(String version) { this.version = version; }
    public final String getVersion() { return this.version; }


    public final long getSize() { return this.size; }
    public final Boolean isSelected() { return this.selected; }

    public final String getName() { return this.name; }

}
