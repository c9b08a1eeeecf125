package de.lanvevex.system;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Class represents a system process or command
 *
 * This class tries to simplify process in and output
 *
 */
public class ExternalProcess {
    /** Java system process */
    private Process    process;

    /** Directory where should executed program */
    protected File    workDir;

    /** Command to execute the program */
    protected String[] cmd;

    /** Environment for program execution */
    protected String[] env;
    /** OutputStream which plug with Standard Input to Process */
    private ProcessInputStream inputWriter;

    /** InputStream which plug with Standard Output to Process */
    private ProcessOutputStream outputReader;

    /** Reader plug said to Standard Error */
    private BufferedReader errorOutputReader;

    /** Limit for error message length */
    private static final int MAX_ERROR_MESSAGE_LENGTH = 4096;

    /** Error message from process, when process has Errors */
    protected StringBuffer errorMessage = new StringBuffer();

    /** Constant for Process State, which marks a new process */
    private static final int STATUS_NEW      = 0;

    /** Constant for Process State, which marks started process */
    private static final int STATUS_STARTED  = 1;

    /** Constant for Process State, which marks stopped process */
    private static final int STATUS_ABORTED  = 2;

    /** Constant for Process State, which marks already finished process */
    private static final int STATUS_FINISHED = 3;

    /** Constant for Process State, which marks a process with errors */
    private static final int STATUS_ERROR    = 4;

    /** Current Status of Process */
    private int status = STATUS_NEW;

    /**
     * Constructor for Process
     * @param p_cmd command String for process, e.g. "cat"
     * @param p_env environment of command, e.g. "PATH=/bin/"
     * @param p_cwd working directory of process, e.g. "/usr/bin"
     */
    public ExternalProcess(final String[] p_cmd, final String[]p_env, final File p_cwd) {
        cmd = p_cmd;
        env = p_env;
        workDir = p_cwd;
    }

    /**
     * Starts execution of external process.
     * After an execution of start you can get the input and output streams to read and write into the process.
     * @throws ProcessException when the process could not be started
     */
    public final void start() throws ProcessException {
        try {
            // A null env inherits the parent environment, and a null workDir uses the current
            // directory. A non-null env replaces the environment entirely.
            process           = Runtime.getRuntime().exec(cmd, env, workDir);

            errorOutputReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));

            // The names follow the child's side. The caller reads the child's standard output
            // through ProcessOutputStream and writes its standard input through
            // ProcessInputStream.
            outputReader      = new ProcessOutputStream(process.getInputStream());
            inputWriter       = new ProcessInputStream(process.getOutputStream());
        } catch (Throwable ex) {
            status = STATUS_ERROR;
            throw new ProcessException("Unknown error occured during process startup!", ex);
        }

        // Reached only when the process and all three stream wrappers were created.
        status = STATUS_STARTED;
    }

    /**
     * Aborts a running process.
     * @throws ProcessException when process is already/finally stopped or when an IO or Internal error occurs during stopping
     */
    public final void abort() throws ProcessException {
        try {
            // isAlive itself throws if the process was never started or stderr has output.
            if ( isAlive() == false ) {
                status = STATUS_ERROR;
                throw new ProcessException( "Process abort failed because process has already stopped execution",
                                            errorMessage.toString() );
            }

            process.destroy();

            // only look for error message after the stop signal has been send
            if ( examineErrorOut() == true ) {
                status = STATUS_ERROR;
                throw new ProcessException( "Process abort succeded with the following error message",
                                            errorMessage.toString() );
            }
        } catch (Throwable ex) {
            // This also catches the ProcessExceptions thrown above and wraps them as the cause of
            // this one.
            status = STATUS_ERROR;
            throw new ProcessException("Unknown error occured during process startup!", ex);
        }

        // Reached only if the process was alive and stderr stayed empty after destroy().
        status = STATUS_ABORTED;
    }

    /**
     * Determine if process is still alive
     * @return is process running?
     * @throws ProcessException when is an IO or Internal error occurs during check of process state or when process has error messages in System.err
     */
    public final boolean isAlive() throws ProcessException {
        // Calling this before start() always throws.
        if ( status == STATUS_NEW ) {
            throw new ProcessException( "Process has not been started", errorMessage.toString() );
        }

        // Any stderr output counts as an error, even while the child still runs. errorMessage
        // keeps accumulating across calls.
        if ( examineErrorOut() == true ) {
            throw new ProcessException( "Process exited and error message occured!", errorMessage.toString() );
        }

        try {
            // exitValue() throws IllegalThreadStateException while the child runs, so the catch
            // below is the "alive" path.
            process.exitValue();

            // Checked again because the child may have written to stderr between the first check
            // and its exit.
            if ( examineErrorOut() == true ) {
                throw new ProcessException( "Process exited and error message occured!", errorMessage.toString() );
            } else {
                // The exit code is not inspected, so a non-zero exit with empty stderr still
                // counts as finished.
                status = STATUS_FINISHED;
                return false;
            }
        } catch (IllegalThreadStateException ex) {
            if ( examineErrorOut() == true ) {
                throw new ProcessException( "Error message occured during process execution!", errorMessage.toString() );
            }

            return true;
        } catch (Throwable ex) {
            // This also receives the ProcessException from the exited branch above and wraps it as
            // the cause.
            throw new ProcessException( "Unknown internal error occured during process execution!", ex );
        }
    }

    /**
     * Returns InputStream, which can be used to read processes data from system process standard output
     * @return process data of system process standard out
     */
    public final ProcessOutputStream getProcessOutput() {
        // null until start() has succeeded.
        return outputReader;
    }

    /**
     * Returns OutputStream, which can be used to write processes data to system process standard input
     * @return process data to write for system process standard in
     */
    public final ProcessInputStream getProcessInput() {
        return inputWriter;
    }

    /**
     * Reads available data from the process error output into errorMessage.
     * @return true if any error output was read, false else
     */
    protected boolean examineErrorOut() throws ProcessException {

        try {
            boolean errorOccured = false;

            // ready() is true only while buffered data is available, so the loop drains what has
            // arrived so far.
            while(errorOutputReader.ready()) {
                errorOccured = true;

                // ERROR BUFFER TO LARGE !!!!!!
                if (errorMessage.length() > MAX_ERROR_MESSAGE_LENGTH) {
                    errorMessage.append(" ... Error output has been cut here because of extensive size!");
                    return errorOccured;
                }
                // Read one character at a time so a partial line without terminator cannot block.
                errorMessage.append( (char) errorOutputReader.read() );
            }

            return errorOccured;

        } catch (Exception ex) {
            throw new ProcessException( "Exception occured while trying read errors from process", ex );
        }
    }

    /**
     * String description
     * @return description for process
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("ExternalProcess:");
        buffer.append('\n');

        buffer.append("working dir:");
        buffer.append(workDir == null ? "null" : workDir.getAbsolutePath());
        buffer.append('\n');

        buffer.append("cmd:");
        buffer.append('\n');

        // One indented, indexed, quoted line per argument, e.g. "\t0 'ls'".
        for (int i = 0; i < cmd.length; i++) {
            buffer.append('\t');
            buffer.append(i);
            buffer.append(" '");
            buffer.append(cmd[i]);
            buffer.append("'");
            buffer.append('\n');
        }

        buffer.append("env:");
        buffer.append('\n');

        for (int i = 0; env != null && i < env.length; i++) {
            buffer.append('\t');
            buffer.append(i);
            buffer.append(" '");
            buffer.append(env[i]);
            buffer.append("'");
            buffer.append('\n');
        }

        return buffer.toString();

    }

    /**
     * Destroys a child still held when this object is collected. Any error is swallowed.
     */
    public void finalize() {
    	try {
    		if (process != null) {
    			process.destroy();
    		}
    	} catch (Exception e) {
    		;
    	}
    }
}
