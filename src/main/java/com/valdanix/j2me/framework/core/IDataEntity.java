package com.valdanix.j2me.framework.core;

/**
 * A piece of the application's data, known by its entity name.
 */
public interface IDataEntity {

	String getDataEntityName();
}
