/*
 * Plain bean holding one list of ValueInfo records, null until set.
 */
package com.ralsadex.smartdevice.data;

import java.util.List;

/**
 * One table of power records.
 */
public class TableInfo {
    private List<ValueInfo> values;

    public List<ValueInfo> getValues() {
        return values;
    }

    public void setValues(List<ValueInfo> values) {
        this.values = values;
    }
}
