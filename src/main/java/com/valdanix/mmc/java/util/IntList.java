package com.valdanix.mmc.java.util;

/**
 * Replace the crappy java.util.Vector used by mobile phones
 * 
 * (not a full implementation just what we need)
 * 
 */
public class IntList {
    /**
     * Holds the elements in slots 0..n-1; slots from n up to list.length are spare room and are
     * never read.
     */
    private int[] list;
    private int n;

    /**
     * Create a new empty int list
     */
    public IntList() {
        this(4);
    }

    /**
     * Create a new empty int list
     * 
     * @param size requested initial capacity (ignored, the list always starts with room for 4)
     */
    public IntList(int size) {
        // Always 4, never 0, so doubling in expand() always yields room for at least one more
        // element.
        list = new int[4];
        n = 0;
    }

    /**
     * Get the number of elements in the list
     */
    public int size() {
        return n;
    }

    /**
     * Add an element to the end of the list
     */
    public void addElement(int i) {
        if (n == list.length) {
            expand();
        }
        list[n++] = i;
    }

    /**
     * Get a particular number from the list
     */
    public int elementAt(int index) {
        // A negative index falls through to the array access below, which throws the same
        // exception type.
        if (index >= n) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return list[index];
    }

    /**
     * Find a particular number in the list and return the index, or -1 if absent
     * 
     */
    public int firstIndexOf(int i) {
        for (int index = 0; index < n; index++) {
            if (list[index] == i) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Return true if a number is in the list
     */
    public boolean contains(int s) {
        return firstIndexOf(s) != -1;
    }

    /**
     * Expand the size of the list
     */
    private void expand() {
        // Doubles the capacity (4, 8, 16, ...) and copies only the n live elements; the new tail
        // starts at zero.
        int[] l = new int[2 * list.length];
        for (int index = 0; index < n; index++) {
            l[index] = list[index];
        }
        list = l;
    }
}
