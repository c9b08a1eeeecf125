package de.lanvevex.swing.monitor;

/**
 * This class allows you to create threads that can be passed
 * to a monitor.<BR><BR>
 *
 *
 */
public abstract class Monitorable {
	private long startTime;
	private int timeOut;
	private String info;
	private int type;
	/**
	 * Starts as true so a new task counts as changed before any setter has run.
	 */
	private boolean monitorableChanged = true;

	public final static int UNDETERMINED = 0;
	public final static int DETERMINED = 1;
	public final static int TIMEOUT = 2;

	public Monitorable(String info, int type) {
		this.info = info;
		setType(type);
	}

	public Monitorable(String info, int type, int timeOut) {
		this.info = info;
		setType(type, timeOut);
	}

	/**
	 * Returns 0 unless a subclass overrides it; the test task counts it up from 0 to 100.
	 */
	protected int getProgress() {
		return 0;
	}

	/** is going to be overwritten in specific
	 * implementations for what you want to do..
	 */
	protected abstract void execute()
			throws Exception;

	public Object getResult() {
		return null;
	}

	protected void interrupt() {

	}

	protected void end() {

	}

	/**
	 * returns the type of this task
	 */
	public int getType() {
		return type;
	}

	/**
	 * Sets the type for this task to one of the three types.<BR>
	 * UNDETERMINED = 0;<BR>
	 * DETERMINED = 1;<BR>
	 * TIMEOUT = 2;<BR>
	 *
	 * <BR>The task is always marked as changed, which tells the Monitor that
	 * this thread changed properties.
	 * @param type the type to be set.
	 * @throws IllegalArgumentException if the type is not one listed above.
	 */
	public void setType(int type) {
		// Only the three constants are accepted. Any other value throws and leaves both the type
		// and the changed flag as they were.
		switch (type) {
		case UNDETERMINED:
		case DETERMINED:
		case TIMEOUT: {
			this.type = type;
			monitorableChanged = true;
			break;
		}

		default:
			throw new IllegalArgumentException("Type not supported '"
					+ type + "'!");
		}
	}

	/**
	 * Sets the type for this task to one of the three types.<BR>
	 * UNDETERMINED = 0;<BR>
	 * DETERMINED = 1;<BR>
	 * TIMEOUT = 2;<BR>
	 *
	 * <BR>The task is always marked as changed, which tells the Monitor that
	 * this thread changed properties.
	 * @param type the type to be set.
	 * @throws IllegalArgumentException if the type is not one listed above.
	 * @param timeOut the timeout in seconds.
	 */
	public void setType(int type, int timeOut) {
		// The timeout is stored before the type is checked, so an invalid type still leaves the
		// new timeout in place when the exception is thrown.
		this.timeOut = timeOut;
		setType(type);
	}

	/**
	 * returns the timeout of this task in seconds.
	 */
	public int getTimeOut() {
		return timeOut;
	}

	/**
	 * gets the info text about this task.
	 */
	public String getInfo() {
		return info;
	}

	/**
	 * sets the info text about this task.
	 *
	 * <BR>The task is always marked as changed, which tells the Monitor that
	 * this thread changed properties.
	 */
	public void setInfo(String info) {
		this.info = info;
		monitorableChanged = true;
	}

	protected void setStartTime( long time ) {
		startTime=time;
	}

	/**
	 * gets the start time of this task.
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * shows if the monitorable has changed its state.
	 * it is set to true, after e.g. a property value has changed.
	 * <BR><B>This should be overwritten for implementation of a Monitoribale!</B></BR>
	 */
	protected boolean getChanged() {
		return monitorableChanged;
	}

	/**
	 * acknowledges that the change to this Monitorable can be notified to the observers.
	 * After this they cannot get notified again about further changes until a call of
	 * "setChanged()" happens.
	 * <BR><B>This should be overwritten for implementation of a Monitoribale!</B></BR>
	 */
	protected void acknowledgeChange() {
		// The flag stays false until setType, setInfo or setChanged sets it again.
		monitorableChanged = false;
	}

	/**
	 * marks this Monitorable as changed in order to notify observers
	 * about a change in properties.
	 * <BR><B>!!! This should be overwritten for implementation of a Monitoribale!</B></BR>
	 */
	protected void setChanged() {
		monitorableChanged = true;
	}

}
