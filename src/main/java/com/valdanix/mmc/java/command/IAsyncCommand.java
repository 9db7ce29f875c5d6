/*
 * A command that runs asynchronously and reports completion to the listener passed in.
 */
package com.valdanix.mmc.java.command;

public interface IAsyncCommand
{
	public void execute(IAsyncCommandListener listener);
	
}
