package com.valdanix.mmc.java.command;

/**
 * An action that runs at once.
 */
public interface ICommand {

	void execute();
}
