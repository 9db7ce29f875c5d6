package com.valdanix.operation.model;

/**
 * Builds the platform's components of an operation instance. Each platform registers its own
 * factory; getInstance returns null until one is registered.
 */
public abstract class OperationComponentFactory {
	private static OperationComponentFactory instance;

	public static void RegisterFactory(OperationComponentFactory factory) {
		instance = factory;
	}

	public static OperationComponentFactory getInstance() {
		return instance;
	}

	/**
	 * @param type one of the Operation.COMPONENT_ types
	 * @return the component, or null for a type this platform does not know
	 */
	public abstract OperationComponent createComponent(String type, String displayName, int operationId,
			int operationInstanceId);
}
