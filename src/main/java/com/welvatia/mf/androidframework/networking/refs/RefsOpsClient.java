/*
 * Declares an empty class, created once and cached by Refs.getOpsClinet.
 */
package com.welvatia.mf.androidframework.networking.refs;

public class RefsOpsClient {
}
