/*
 * Holds a resource's named properties and its links indexed by rel. The typed accessors cast the
 * raw property value. A missing name gives null for the object types, but doubleProperty and
 * booleanProperty throw NullPointerException when unboxing it. A value of the wrong type throws
 * ClassCastException.
 */
package com.welvatia.mf.androidframework.networking;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Represents a generic resource.
 */
public class Resource {

    /**
     * Returned for 204 responses by ResourceHttpResponseHandler, so callers get a non-null
     * resource with no data.
     */
    public static Resource empty() {
        return new Resource(new HashMap<String, Object>(), new ArrayList<Link>());
    }

    private Map<String, Object> properties;

    private Map<String, Link> links;

    public Resource(Map<String, Object> properties, List<Link> links) {
        if (properties == null) {
            throw new IllegalArgumentException("Properties cannot be null");
        }

        // The given map is kept as is, not copied, so later changes to it show through this
        // resource.
        this.properties = properties;
        this.links = new HashMap<String, Link>();

        // Links are keyed by rel, so when two links share a rel the later one in the list wins; a
        // null list gives no links.
        if (links != null) {
            for (Link l : links) {
                this.links.put(l.rel, l);
            }
        }
    }

    private Map<String, Object> getProperties() {
        return properties;
    }

    public Set<String> getPropertyNames() {
        return getProperties().keySet();
    }

    public Collection<Link> getLinks() {
        return links.values();
    }

    public Object property(String name) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");
        }

        return getProperties().get(name);
    }

    public String stringProperty(String name) {
        return (String)property(name);
    }

    /**
     * The value must be stored as a Double; an Integer, for example, throws ClassCastException.
     */
    public double doubleProperty(String name) {
        return (Double) property(name);
    }

    public boolean booleanProperty(String name) {
        return (Boolean)property(name);
    }

    public Resource resourceProperty(String name) {
        return (Resource)property(name);
    }

    /**
     * Elements may be of mixed types; NavItem.createNavItems expects each one to be a Resource.
     */
    public List<Object> listProperty(String name) {
        //list of Objects (list of resources, booleans, numbers...)
        return (List<Object>)property(name);
    }

    public Link link(String rel) {
        if (rel == null) {
            throw new IllegalArgumentException("rel cannot be null");
        }

        return this.links.get(rel);
    }

    /**
     * Compares the properties map and the rel-keyed link map, so link order in the constructor's
     * list does not matter.
     */
    public boolean equals(Resource other) {
        return this.properties.equals(other.properties) && this.links.equals(other.links);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Resource)) {
            return false;
        }

        return equals((Resource)other);
    }


}
