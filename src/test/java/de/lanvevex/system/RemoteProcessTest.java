/*
 * Checks the command that RemoteProcess builds for another host.
 */
package de.lanvevex.system;

import java.io.File;

import junit.framework.TestCase;

/** The ssh command that runs a program in a folder of another host. */
public class RemoteProcessTest extends TestCase {

	public void testRemoteFolderNeedNotExistHere() throws Exception {
		ExternalProcess process = new RemoteProcess(new String[] { "cat" }, null, new File("/home/tester/no such folder"), "tester", "host.invalid");
		process.start();
	}

	public void testArgumentsReachTheRemoteShellWhole() {
		RemoteProcess process = new RemoteProcess(new String[] { "grep", "a b", "it's" }, null, new File("/home/x y"), "tester", "host.invalid");
		// Each word is single-quoted, and a quote inside a word becomes '\'' so that spaces and
		// quotes reach the remote shell whole.
		assertEquals("cd '/home/x y'; 'grep' 'a b' 'it'\\''s';", process.cmd[process.cmd.length - 1]);
	}
}
