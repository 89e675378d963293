/*
 * Plain bean for the parsed answer: a status code, a message and the TableInfo tables of records;
 * fields missing from the answer stay 0 or null.
 */
package com.ralsadex.smartdevice.data;

import java.util.List;

/**
 * Answer of the power history query.
 */
public class QueryPowerResult {
    private int status;
    private String msg;
    private List<TableInfo> table;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<TableInfo> getTable() {
        return table;
    }

    public void setTable(List<TableInfo> table) {
        this.table = table;
    }
}
