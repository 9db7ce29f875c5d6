package com.valdanix.j2me.framework.core;

/**
 * Serves requests of one kind, such as HTTP calls.
 */
public interface IService {

	boolean serve(IRequest request);
}
