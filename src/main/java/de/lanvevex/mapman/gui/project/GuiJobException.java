package de.lanvevex.mapman.gui.project;

/**
 * Thrown by GuiJob.setState when a job is activated while another GuiJob is still active.
 */
public class GuiJobException extends Exception {
  
  /**
   * Creates a new instance of GuiJobException
   */
  public GuiJobException() {}

  /**
   * Constructs a <code>GuiJobException</code> with the specified detail message.
   * @param msg the detail message.
   */
  public GuiJobException(String msg) {
    super(msg);
  }
  /**
   * Constructs a <code>GuiJobException</code> with the specified cause.
   * @param cause the cause.
   */
  public GuiJobException(Throwable cause) {
    super(cause);
  }
  /**
   * Constructs a <code>GuiJobException</code> with the specified detail message and cause.
   * @param msg the detail message.
   * @param cause the cause.
   */
  public GuiJobException(String msg, Throwable cause) {
    super(msg, cause);
  }
  
}
