package com.valdanix.operation.model;

import java.util.Vector;

/**
 * A form of the forms library. documentId is -1 until a document has been created for it on the
 * server; the screens that save to the form store the new id here.
 */
public class Form {
	public int id;
	public int documentId = -1;
	public String name;
	/** Pairs {type, display name} of the components, in display order. */
	public Vector components;

	public Form(int id, String name, Vector components) {
		this.id = id;
		this.name = name;
		this.components = components;
	}

	public String toString() {
		return name;
	}
}
