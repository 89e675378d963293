/*
 * Plain holder of four strings for one appliance in a power query, set and read through matching
 * accessors with no checks or conversion; PowerQueryInfo carries a list of these as the query
 * body.
 */
package com.ralsadex.smartdevice.data;

/**
 * One appliance of a power query; start and end are "yyyy-MM-dd_HH:mm:ss".
 */
public class Device {
    private String did;
    private String start;
    private String end;
    private String sortk;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getSortk() {
        return sortk;
    }

    public void setSortk(String sortk) {
        this.sortk = sortk;
    }
}
