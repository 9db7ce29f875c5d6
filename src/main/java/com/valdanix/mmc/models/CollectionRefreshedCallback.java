package com.valdanix.mmc.models;

/**
 * Told when a model's collection has been loaded again.
 */
public interface CollectionRefreshedCallback {
	void onCollectionRefreshed();
}
