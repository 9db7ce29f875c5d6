package com.valdanix.mmc.models;

/**
 * Told when a model's collection has been loaded again (PunchModel keeps one; nothing calls it yet).
 */
public interface CollectionRefreshedCallback {
}
