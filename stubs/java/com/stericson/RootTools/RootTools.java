/*
 * Small replacement for the RootTools library, which no registry serves: only the members this
 * app calls. Each command runs through the "su" found first on the PATH.
 */
package com.stericson.RootTools;

import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.Command;
import com.stericson.RootTools.execution.Shell;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class RootTools {

	/** Asks su for its user id; root is given when su answers as uid 0. */
	public static boolean isAccessGiven() {
		final boolean[] root = { false };
		Command command = new Command(0, "id") {
			@Override
			public void output(int id, String line) {
				if (line.contains("uid=0"))
					root[0] = true;
			}
		};
		try {
			new Shell().add(command).waitForFinish();
		} catch (IOException e) {
			return false;
		} catch (InterruptedException e) {
			return false;
		}
		return root[0];
	}

	/** A shell whose commands run as root; refused when su does not give root. */
	public static Shell getShell(boolean root) throws IOException,
			TimeoutException, RootDeniedException {
		if (root && !isAccessGiven())
			throw new RootDeniedException("Root access denied");
		return new Shell();
	}
}
