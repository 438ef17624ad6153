/*
 * Holds a label and four integer paging values as a plain mutable bean. Setters store values as
 * given with no checks, so keeping offset, limit, size and count consistent is up to callers.
 */
package com.dramero.scalable;

public class PagingParams {
    private String label;
    private int offset;
    private int limit;
    private int size;
    private int count;

    /**
     * Leaves the label null and every integer at zero until the setters run.
     */
    public PagingParams() {
    }

    public String getLabel() {
        return this.label;
    }

    public int getOffset() {
        return this.offset;
    }

    public int getLimit() {
        return this.limit;
    }

    public int getSize() {
        return this.size;
    }

    public int getCount() {
        return this.count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
