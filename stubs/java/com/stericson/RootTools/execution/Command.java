/*
 * Part of the small replacement for the RootTools library (see RootTools): command lines that a
 * Shell runs in order, each line of their output handed to output().
 */
package com.stericson.RootTools.execution;

public abstract class Command {
	final int id;
	final String[] commands;
	Process process;

	public Command(int id, String... commands) {
		this.id = id;
		this.commands = commands;
	}

	public abstract void output(int id, String line);

	/** Waits until the shell that ran the commands has ended. */
	public void waitForFinish() throws InterruptedException {
		process.waitFor();
	}
}
