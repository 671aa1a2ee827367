/*
 * Part of the small replacement for the RootTools library (see RootTools): runs a Command's lines
 * in one su shell and hands each line that it prints to the Command.
 */
package com.stericson.RootTools.execution;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class Shell {

	public Command add(Command command) throws IOException {
		command.process = Runtime.getRuntime().exec("su");
		DataOutputStream os = new DataOutputStream(
				command.process.getOutputStream());
		for (String line : command.commands)
			os.writeBytes(line + "\n");
		os.writeBytes("exit\n");
		os.flush();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				command.process.getInputStream()));
		String line;
		while ((line = reader.readLine()) != null)
			command.output(command.id, line);
		return command;
	}
}
