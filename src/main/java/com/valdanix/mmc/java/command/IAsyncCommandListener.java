/*
 * Callback pair: success with no result, or failure carrying the exception.
 */
package com.valdanix.mmc.java.command;

public interface IAsyncCommandListener
{
	public void commandSuccessful();
	
	public void commandFailed(Exception e);
	
}
