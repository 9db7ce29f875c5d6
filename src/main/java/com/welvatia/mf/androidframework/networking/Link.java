/*
 * Holds an immutable pair of a relation name and a parsed target Uri. Equality and hashing use
 * both values, so links can key maps and sets, and Resource indexes them by rel.
 */
package com.welvatia.mf.androidframework.networking;

import android.net.Uri;

/**
 * Represents a HATEOAS link object.
 */
public class Link {
    public final String rel;
    public final Uri href;

    public Link(String rel, String href) {
        // The String form is parsed into a Uri before the null checks in the other constructor
        // run.
        this(rel, Uri.parse(href));
    }

    public Link(String rel, Uri href) {
        if (rel == null) {
            throw new IllegalArgumentException("rel cannot be null");
        }

        if (href == null) {
            throw new IllegalArgumentException("href cannot be null");
        }

        this.rel = rel;
        this.href = href;
    }

    /**
     * Passing null throws NullPointerException; the Object overload below handles null by
     * returning false.
     */
    public boolean equals(Link other) {
        return rel.equals(other.rel) && href.equals(other.href);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Link)) {
            return false;
        }

        return equals((Link)other);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal links hash alike.
        return 31 * rel.hashCode() + href.hashCode();
    }
}
