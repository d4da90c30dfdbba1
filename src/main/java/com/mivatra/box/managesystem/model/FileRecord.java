/*
 * Holds one process entry's title, rank, path and count, all defaulted to empty or zero. Within
 * these files only getPath is read, to fill selection and protected sets by row position.
 */
package com.mivatra.box.managesystem.model;

public final class FileRecord {

    private String title;
    private int rank;
    private String path;
    private int count;

    public FileRecord() {

        this.title = "";
        this.rank = 0;
        this.path = "";
        this.count = 0;
    }

    public final String getTitle() { return title; }
    public final void setRank(int rank) { this.rank = rank; }
    public final void setTitle(String title) { this.title = title; }
    public final int getRank() { return rank; }

    public final void setPath(String filePath) { this.path = filePath; }
    public final void setCount(int count) { this.count = count; }

    public final String getPath() { return this.path; }
    public final int getCount() { return this.count; }
}
