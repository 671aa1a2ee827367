/*
 * Part of the small replacement for the RootTools library (see RootTools): a Command whose
 * output no caller reads.
 */
package com.stericson.RootTools.execution;

public class CommandCapture extends Command {

	public CommandCapture(int id, String... commands) {
		super(id, commands);
	}

	@Override
	public void output(int id, String line) {
	}
}
