package com.valdanix.operation.model;

/**
 * Builds the platform's components of a form from the forms library. Each platform registers its
 * own factory; getInstance returns null until one is registered.
 */
public abstract class FormComponentFactory {
	private static FormComponentFactory instance;

	public static void RegisterFactory(FormComponentFactory factory) {
		instance = factory;
	}

	public static FormComponentFactory getInstance() {
		return instance;
	}

	/**
	 * @param type one of the Operation.COMPONENT_ types
	 * @return the component, or null for a type this platform does not know
	 */
	public abstract OperationComponent createComponent(String type, String displayName, Form form);
}
