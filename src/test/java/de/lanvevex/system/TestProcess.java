/*
 * Runs commands through RemoteProcess over ssh on a fixed host and user, copying the process
 * output to standard out.
 */
package de.lanvevex.system;

import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import junit.framework.TestCase;

public class TestProcess extends TestCase {

    public void xtestExternalProcess() {
        String[] cmd = new String[] { "ls", "-al" };
        String[] env = new String[] { "PATH=/bin" };
        File workingDir = new File("/home/tester/workspace");

        try {
            // RemoteProcess turns this into an ssh call that first changes into workingDir on the
            // remote host, so workingDir must not be null.
            ExternalProcess process = new RemoteProcess(cmd, env, workingDir, "tester", "buildhost.example" );

            process.start();

            InputStreamReader output = new InputStreamReader(process.getProcessOutput());

            // Busy-polls without sleeping; isAlive throws as soon as anything arrives on standard
            // error.
            while( process.isAlive() ) {
                if (output.ready()) {
                    System.out.print( (char) output.read() );
                }
            }

            // Output can still be buffered after the process ends, so whatever is ready is drained
            // here.
            while (output.ready()) {
                System.out.print( (char) output.read() );
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void testPipeThrough() {
        String[] cmd = new String[] { "cat" };
        String[] env = new String[] { "PATH=/bin" };
        File workingDir = new File("/home/tester/workspace");

        try {
            ExternalProcess process = new RemoteProcess(cmd, env, workingDir, "tester", "buildhost.example" );

            process.start();

            InputStreamReader output = new InputStreamReader( process.getProcessOutput() );
            ProcessInputStream input = process.getProcessInput();

            PrintWriter writer = new PrintWriter( input );

            int counter = 0;

            // Each pass writes at most one "Hallo" while more than 1024 bytes are free; counter
            // runs 0 to 9 for ten writes, and the eleventh check breaks out.
            while( process.isAlive() ) {
                if (input.free() > 1024 ) {
                    if(counter++ < 10 ) {
                        writer.write( "Hallo" );
                    } else {
                        break;
                    }
                }

                if ( output.ready() ) {
                    System.out.print( (char) output.read() );
                }

                Thread.sleep( 1 );
            }

            // Closing flushes the text and closes the process input, so cat sees end of input and
            // exits; otherwise the next loop would not end.
            writer.close();

            while( process.isAlive() ) {
                while ( output.ready() ) {
                    System.out.print( (char) output.read() );
                }

                Thread.sleep( 1 );
            }

            while ( output.ready() ) {
                System.out.print( (char) output.read() );
            }

            System.out.println( "finished" );

        } catch(Exception ex) {
            ex.printStackTrace();
            // Any exception, including ssh error output reported by isAlive, becomes a test
            // failure.
            fail( ex.toString() );
        }
    }

}
