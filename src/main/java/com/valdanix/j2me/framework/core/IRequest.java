package com.valdanix.j2me.framework.core;

/**
 * A request that an IService can serve.
 */
public interface IRequest {
}
