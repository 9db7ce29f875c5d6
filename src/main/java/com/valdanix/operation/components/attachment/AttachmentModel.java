/*
 * Holds the fixed data for one attachment and picks a display label for it.
 */
package com.valdanix.operation.components.attachment;

/**
 * Data model to hold any attachment data.
 */
public class AttachmentModel {

    public final String name;
    public final String url;
    public final String title;
    public final String fileName;

    /**
     * The arguments come in the order name, fileName, url, title, which is not the order of the
     * fields.
     */
    public AttachmentModel(String name, String fileName, String url, String title) {
        this.name = name;
        this.url = url;
        this.title = title;
        this.fileName = fileName;
    }

    /**
     * The first non-empty value wins, in the order title, name, fileName; for example a null title
     * with an empty name gives fileName.
     */
    public String toString() {
        if (title != null && !title.equals("")) return title;
        return ((name == null) || name.equals("")) ? fileName : name;
    }
}
