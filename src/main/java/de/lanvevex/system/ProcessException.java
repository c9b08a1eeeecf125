package de.lanvevex.system;

/**
 * Exceptions for Process handling
 *
 * Possible error cases:
 * <br>
 *  - The standard error stream writes anything into system error out on execution of a system process
 * <br>
 *  - Any other error which occurs on executing process or on beginning but error will be cached with getCause()
 * <br>
 */
public class ProcessException extends Exception {

	/** Constant for exceptions, which are caused by process */
	public final static int TYPE_PROCESS_ERROR = 0;

	/** Constant for process exceptions, which are caused by errors on error out */
	public final static int TYPE_ERROR_OUTPUT = 1;

	/** Type of exception */
	private int errorType;

	/** Message which the process writes on error OutputStream of system */
	private String errorOutput = "";

	/**
	 * @param message exception message
	 * @param errorOutput message the process wrote on error out
	 */
	protected ProcessException (String message, String errorOutput) {
	    // The error output is wrapped as a nested ProcessException cause. That nested exception
	    // keeps the default type TYPE_PROCESS_ERROR.
	    super( message , new ProcessException(errorOutput));

	    this.errorOutput = errorOutput;
	    this.errorType = TYPE_ERROR_OUTPUT;
	}

	/**
	 * errorType keeps its default 0, which equals TYPE_PROCESS_ERROR, and errorOutput stays "".
	 */
	protected ProcessException (String message) {
	    super( message );
	}

	protected ProcessException (String message, Throwable cause) {
	    super( message , cause );
	    // errorOutput stays "" for this type.
	    this.errorType = TYPE_PROCESS_ERROR;
	}

	/**
	 * Returns type of exception
	 * @return type of exception e.g. ProcessException.TYPE_ERROR_OUTPUT
	 */
	public int getErrorType() {
	    return errorType;
	}

	/**
	 * Returns true if exception has error type TYPE_PROCESS_ERROR
	 * @return is process cause of exception
	 */
	public boolean isProcessError() {
	    // Only one of isProcessError and isErrorOutput can be true, since both compare the same
	    // field.
	    return ( errorType == TYPE_PROCESS_ERROR );
	}

	/**
	 * Returns true if exception has error type TYPE_ERROR_OUTPUT
	 * @return is error output cause of exception
	 */
	public boolean isErrorOutput() {
	    return ( errorType == TYPE_ERROR_OUTPUT );
	}

	/**
	 * Returns message from error out of system, which process have written
	 * @return message form error out
	 */
	public String getErrorOutput() {
	    return errorOutput;
	}

}
