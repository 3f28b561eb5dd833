/*
 * Holds one row of the clip table as queryRecordAll builds it: id, name, type and file path are
 * fixed at construction, and only the select flag can change afterwards.
 */
package com.calrevo.milu.grapher.adapter;

/** One recorded clip row; select is the grid's edit-mode flag and is not stored. */
public class DriveVideo {
    private final int id;
    private final String name;
    private final int type;
    private final String filePath;
    private boolean select;

    public DriveVideo(int id, String name, int type, String filePath) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.filePath = filePath;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
