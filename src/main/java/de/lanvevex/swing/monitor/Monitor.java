/*
 * Runs a Monitorable on a low-priority task thread while a second thread polls it every 100 ms and
 * drives a dialog built on OptionPane, showing an info text and either an elapsed-time clock or a
 * progress bar. The dialog appears once the popup delay has passed while the task is still alive.
 * When the task ends, the dialog either closes or, in WAIT_ON_FINISH mode, stays open with Ok
 * enabled. The first exception from the task or from a timeout is kept and rethrown by join, which
 * callers use after start from a thread other than the event dispatch thread.
 */
package de.lanvevex.swing.monitor;

import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.ProgressClock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class Monitor{

  /**
   * Modes read by initDialog, resetUI and the polling thread; setMode rejects any other value with
   * IllegalArgumentException.
   */
  public static final int DISPOSE_ON_FINISH = 1;
  public static final int WAIT_ON_FINISH = 0;

  private int millisToPopup = 0; //wie lange gewartet wird, bis Ausgabefenster gezeigt wird
	
	private OptionPane optionPane;
	
  private JPanel mainPanel;
	private JTextArea infoLabel;
  private final ProgressClock taskProgressLabel = new ProgressClock(); 
  private JProgressBar progressBar = new JProgressBar(); 
	private JDialog dialog;
	
	private Component parent;
	private String title;
  
	private JButton[] disposeButtons;	
	private JButton[] waitButtons;	
	private JButton[] acknowledgeButtons;

 	/**
 	 * Holds only the first failure, kept by setException; start clears it, and start or join
 	 * rethrows it.
 	 */
 	private Exception taskException;	
	private Monitorable monitorable;
	private Thread uiUpdateThread;
  private Thread taskThread;

  private int mode = DISPOSE_ON_FINISH;
  
  
  public Monitor(Component parent, String title, int mode){
  	this.parent = parent;
  	this.title = title;
    setMode(mode);
    millisToPopup = 0;
    initUI();
  }// end:constructor
  
  public Monitor(Component parent, String title, int mode, int millisToPopup){
  	this.parent = parent;
  	this.title = title;
    setMode(mode);
    this.millisToPopup = millisToPopup;
    initUI();
  }// end:constructor

  public void setMode(int mode){
  	switch(mode){
  	case WAIT_ON_FINISH : this.mode = mode; break;
  	case DISPOSE_ON_FINISH : this.mode = mode; break;
  	default : throw new IllegalArgumentException("Unknown monitor type: '"+mode+"'");
		}//end:switch
  }// end:setMode
  
  public int getMode(){
  	return mode;
  }// end:getMode
  
  public void setMillisToPopup(final int millisToPopup){
  	this.millisToPopup = millisToPopup;
	}
  
	public void setTitle(String title){
		this.title = title;
	}
	
	/**
	 * Builds the panel once per Monitor: the scroll pane is component 0 and the bottom indicator
	 * is component 1, which updateUI swaps. In wait mode, Ok starts disabled and only the polling
	 * thread enables it, once the task ends.
	 */
	private void initUI(){
		mainPanel= new JPanel(new BorderLayout(3,1));
		
	  optionPane = new OptionPane(mainPanel,
	      JOptionPane.INFORMATION_MESSAGE,
	      JOptionPane.YES_NO_OPTION,
	      null,
	      null,
	      null);

	  disposeButtons = new JButton[1];
	  disposeButtons[0] = new JButton("Cancel");
	  disposeButtons[0].setEnabled(true);
	  disposeButtons[0].addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e){
	      cancel();
	    }// end:actionPerformed
	  });// end:addActionListener
	  
	  waitButtons = new JButton[2];
	  waitButtons[0] = new JButton("Ok");
	  waitButtons[0].setEnabled(false);
	  waitButtons[0].addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e){
	      closeDialog();
	    }// end:actionPerformed
	  });// end:addActionListener
	  waitButtons[1] = new JButton("Cancel");
	  waitButtons[1].setEnabled(true);
	  waitButtons[1].addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e){
	      cancel();
	    }// end:actionPerformed
	  });// end:addActionListener
	  
	  acknowledgeButtons = new JButton[1];
	  acknowledgeButtons[0] = new JButton("Acknowledge");
	  acknowledgeButtons[0].setEnabled(true);
	  acknowledgeButtons[0].addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e){
	      closeDialog();
	    }// end:actionPerformed
	  });// end:addActionListener
	  
	  mainPanel.setBorder(new EmptyBorder(3,3,3,3));
	  infoLabel = new JTextArea("Progress",4,40);
	  infoLabel.setEditable(false);
	  infoLabel.setLineWrap(true);
	  infoLabel.setFont(infoLabel.getFont().deriveFont(Font.BOLD));
	  infoLabel.setWrapStyleWord(true);
	  infoLabel.setBackground(mainPanel.getBackground());
	  infoLabel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
	  JScrollPane scrollPane = new JScrollPane(infoLabel,
	  		JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
	  		JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	  scrollPane.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
	  mainPanel.add(scrollPane, BorderLayout.CENTER);
	  mainPanel.add(taskProgressLabel,BorderLayout.SOUTH);
	  resetUI();
	}// end:initUI
  
  /**
   * Builds the dialog on the event dispatch thread and waits for it, reusing an existing dialog
   * under the current title; it is modal in DISPOSE_ON_FINISH mode and modeless in WAIT_ON_FINISH
   * mode. Failures are printed, so the returned dialog can be null.
   */
  private JDialog initDialog(){
    try{
      SwingUtilities.invokeAndWait(
        new Runnable(){
          public void run(){
          	if ( dialog == null ) dialog = optionPane.createDialog(parent,title);
          	else dialog.setTitle(title);
          	
          	dialog.setSize(300,200);
            if ( mode == WAIT_ON_FINISH ) dialog.setModal(false);
            else if ( mode == DISPOSE_ON_FINISH ) dialog.setModal(true);
          	
          	dialog.validate();
          }// end:run
        }// end:runnable
      );// end:invokeAndWait
    }catch(Exception ex){
      ex.printStackTrace();
    }// end:try
  	return dialog;
  }// end:initDialog
	
  /**
   * Runs directly when a button calls it on the event dispatch thread, and otherwise through
   * invokeAndWait; clearing the field makes the next showing build a new dialog.
   */
  private void closeDialog(){
    if ( SwingUtilities.isEventDispatchThread() ){
      dialog.setVisible(false);
      dialog.dispose();
      dialog = null;
    }else{
	    try{
	      SwingUtilities.invokeAndWait(
	        new Runnable(){
	          public void run(){
	            dialog.setVisible(false);
	      	    dialog.dispose();
	      	    dialog = null;
	          }// end:run
	      	}// end:runnable
	      );// end:invokeAndWait
	    }catch(Exception ex){
	      ex.printStackTrace();
	    }// end:try
    }// end:if
  }// end:closeDialog
	
	/**
	 * Restores the buttons of the current mode to their running state, with Cancel enabled, and
	 * throws IllegalArgumentException for an unknown mode.
	 */
	private void resetUI(){
	  optionPane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
		switch(mode){
		  case  WAIT_ON_FINISH: {
		  	waitButtons[0].setEnabled(false);
		  	waitButtons[1].setEnabled(true);
		    optionPane.setOptions(waitButtons);
		    break;
		  }// end:case wait on finish
      case DISPOSE_ON_FINISH: {
      	disposeButtons[0].setEnabled(true);
        optionPane.setOptions(disposeButtons);
        break;
      }// end:case dispose on finish
      default: throw new IllegalArgumentException("Illegal Monitor type '"+mode+"'");
		  
		}// end:switch
		if ( dialog != null ) dialog.validate();
	}// end:resetUI
	
  /**
   * The polling thread calls this on every tick. While the dialog is hidden it returns unless the
   * popup delay is over and the task is alive; a pending change rebuilds the panel on the event
   * dispatch thread; then the info text and the indicator are refreshed.
   */
  private void updateUI(){
  	long millisRunning = System.currentTimeMillis() - monitorable.getStartTime();
    
  	if ( dialog == null || !dialog.isVisible() ){
  		
  		/*
  		 * Dialog darf nicht sichtbar geschaltet werden wenn:
      	 * der Zeitpunkt zum aktivieren nicht erreicht ist (0 = sofort) oder
      	 * der Task bereits beendet ist
  		 */
  		if ( ((millisToPopup == 0) || (millisToPopup < millisRunning)) 
  					&& taskThread.isAlive() ){
  		  
  		  if ( dialog == null ) initDialog();
    	  // mark as changed so the display is rebuilt when the dialog shows
  			monitorable.setChanged(); 
    	  // Uses invokeLater rather than invokeAndWait because setVisible on a modal dialog
    	  // returns only once the dialog is hidden, which would stall the polling.
    	  SwingUtilities.invokeLater(new Runnable(){
    	  	public void run(){
    	  		dialog.setLocationRelativeTo(JOptionPane.getFrameForComponent(parent));
    	  		dialog.setVisible(true);
    	  	}// end:run
    	  });// end:invokeLater
    	  
  		}else{
  			return;
  		}// end:if
  		
  	}// end:if
    
    if ( monitorable.getChanged() ){
      try{
        SwingUtilities.invokeAndWait(new Runnable(){
          public void run(){
      resetUI();
      taskProgressLabel.stop();
      infoLabel.setText(monitorable.getInfo());
      // Index 1 is the bottom indicator; the scroll pane at index 0 stays.
      if ( mainPanel.getComponentCount() > 1 ) 
      	mainPanel.remove(1);
      switch(monitorable.getType()){
        // Type 2 falls through into case 0, so timed tasks also get the clock at the bottom.
        case 2: taskProgressLabel.start(); // timed task
				case 0 : { // unknown progress task
	        taskProgressLabel.setText("time elapsed: 0 s");
	        taskProgressLabel.start();
	        mainPanel.add(taskProgressLabel,BorderLayout.SOUTH);
	        break;
	      }
	      case 1 : { // progress task
	        progressBar.setMinimum(0);
	        progressBar.setMaximum(100);
	        progressBar.setStringPainted(true);
	        progressBar.setBorderPainted(true);
	        progressBar.setString("progress: 0 %");
	        mainPanel.add(progressBar,BorderLayout.SOUTH);
	        break;
	      }
      }// end:switch
      monitorable.acknowledgeChange();
      dialog.validate();
          }// end:run
        });// end:invokeAndWait
      }catch(Exception ex){
        ex.printStackTrace();
      }// end:try
    }// end:if
    // The cast applies before the division: 2500 ms gives 2 s.
    int timeElapsed = (int) millisRunning/1000;
    infoLabel.setText(monitorable.getInfo());
    switch(monitorable.getType()){
      case 1: { // progress task
        progressBar.setValue(monitorable.getProgress());
        progressBar.setString("progress: "+ monitorable.getProgress() + " %");
        return;
      }// end:case progress task
      case 2: { // timed task
        // With a timeout of 5 s the task is stopped from 5000 ms on; the case falls through to 0,
        // so the elapsed text is still updated.
        if ( timeElapsed >= monitorable.getTimeOut() ){
          setException(new Exception("Aborted, time out ("+monitorable.getTimeOut()+"s) reached!"));
          try{
          	taskThread.interrupt();
          }catch(Exception ex){}
        }// end:if
      }// end:case timed task
      case 0: break; // unknown progress task
      default: return;
    }// end:switch
    taskProgressLabel.setText("time elapsed: "+ timeElapsed + " s");
    
  }// end:updateUI
	
	/**
	 * Refuses while a previous task thread is alive. Marking the monitorable as changed makes the
	 * first updateUI build the display.
	 */
	public synchronized Monitor start(Monitorable monitorableThread)
  	throws Exception{
  	
		if ( taskThread != null && taskThread.isAlive() )
			throw new IllegalMonitorStateException("Already monitoring active task!");
		
  	monitorable = monitorableThread;
    taskException = null;
    monitorable.setChanged();
    uiUpdateThread = new Thread(){
      boolean interrupt = false;
      
    	public void run(){
    		monitorable.setStartTime(System.currentTimeMillis());
    		// The loop also ends once interrupt has set its flag.
    		while(taskThread.isAlive() && !interrupt){
          updateUI();
          try{
            sleep(100);
          } catch (Exception ex){
            throw new IllegalStateException("Gui thread of monitor interrupted while sleeping!");
          }// end:try
        } // end:while
        taskProgressLabel.stop();
        if ( mode == DISPOSE_ON_FINISH ){
          if ( dialog != null ) closeDialog();
        }else if ( mode == WAIT_ON_FINISH ){
        	waitButtons[0].setEnabled(true);
        	waitButtons[1].setEnabled(false);
          optionPane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
          if ( dialog == null ) initDialog();
          dialog.validate();
        }// end:if
    	}// end:run
      // Sets the flag and waits for this thread to end instead of interrupting it; later calls
      // return at once.
      public void interrupt(){
        if ( interrupt ) return;
        interrupt = true;
        try{
          join();
        }catch(Exception ex){
          ex.printStackTrace();
        }// end:try
      }// end:interrupt
    };// end:thread

    taskThread = new Thread(){
    	public void run(){
        // Any Exception from execute or end is stored through setException, so join reports it and
        // nothing escapes the thread.
        try {
          try{
            sleep(100);
          } catch (Exception ex){
            throw new IllegalStateException("Task thread interrupted while sleeping to give gui time to update!");
          }// end:try
          monitorable.execute();
          monitorable.end();
        } catch (Exception e) {
        	setException(e);
        }// end:try
    	}// end:run
      public void interrupt(){
        super.interrupt();
      }// end:interrupt
    };// end:taskThread
    taskThread.setPriority(Thread.MIN_PRIORITY);
    
    // The task thread starts first because the polling loop exits as soon as it sees that thread
    // not alive.
    taskThread.start();

    uiUpdateThread.start();
    // Returns this so callers can chain join; a task failure usually arrives later, since the task
    // sleeps 100 ms before executing.
    if ( taskException != null ) throw taskException; 
  	return this;
  }// end:start

  /**
   * The Cancel buttons only interrupt the task thread; the polling thread then finishes once that
   * thread has ended.
   */
  private void cancel(){
    taskThread.interrupt();
  }// end:cancel

  /**
   * Synchronized and first-wins, so a timeout after a task failure keeps the task failure.
   */
  private synchronized void setException(Exception ex){
    if ( taskException == null ) taskException = ex;
  }// end:setException

  public Exception getException(){
    return taskException;
  }// end:getException
  
  /**
   * Refused on the event dispatch thread because the polling thread needs that thread for
   * invokeAndWait and would never finish. Otherwise it waits for the polling thread, which ends
   * after the task, and then rethrows the stored exception.
   */
  public void join() throws Exception{
    if ( SwingUtilities.isEventDispatchThread() ){
      throw new IllegalStateException("Cannot join on monitor from swing event queue!");
    }
    try{
      uiUpdateThread.join();
    }catch(Exception e){
      throw new Exception("Error waiting for task to finish:"+e.getMessage());
    }// end:try
    if ( taskException != null ){
      throw taskException;
    }// end:if
  }// end:join

}//end:class Monitor
