package com.tencent.ysdk.shell;

/**
 * The parts of one SELECT that DbManager.query runs; selection values go as arguments.
 */
public class QueryBuilder {
    /**
     * Package-private, read directly by DbManager.query; any field left null drops that clause.
     */
    String table;
    String selection;
    /**
     * Fill selection's "?" placeholders in order.
     */
    String[] selectionArgs;
    String orderBy;
    /**
     * Row count as text, e.g. "1".
     */
    String limit;

    public void setTable(String table) {
        this.table = table;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public void setSelectionArgs(String[] selectionArgs) {
        this.selectionArgs = selectionArgs;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
