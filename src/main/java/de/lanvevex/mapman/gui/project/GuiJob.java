package de.lanvevex.mapman.gui.project;

import java.awt.Cursor;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/*
 * avoids two awt updater threads getting into
 * direct conflict
 *
 */
public abstract class GuiJob {
    /**
     * Static, so at most one GuiJob runs at a time across all instances.
     */
    static boolean active = false;
    private JComponent component;
    private ProjectListener projectListener;
    
    public GuiJob(JComponent component,ProjectListener listener){
        this.component = component;
        this.projectListener = listener;
    }

    public abstract void run() throws Exception;
    public abstract void runGui() throws Exception;
    public abstract void handleException(Exception ex);
    
    
    private final void handleJobException(final Exception ex){
        SwingUtilities.invokeLater(new Thread(){
            @Override
            public void run(){
                handleException(ex);
            }
        });
    
    }

    /**
     * Returns silently if a job is already active. Otherwise it sets the wait cursor, runs run()
     * on a new thread, then runs runGui() on the event dispatch thread, and then clears the state.
     * Exceptions from either part go to handleException on the event dispatch thread.
     */
    public final void start(final String message) throws Exception{
        if(active){return;}
        setState(true, message);
        new Thread(){
            @Override
            public void run(){
                try{
                    GuiJob.this.run();
                    // run the gui part on the event dispatch thread
                    SwingUtilities.invokeAndWait(new Thread(){
                        @Override
                        public void run(){
                            try{
                                GuiJob.this.runGui();
                            } catch (Exception exception){
                                GuiJob.this.handleException(exception);
                            }
                        }
                    });
                    try { setState(false,null);} catch (Exception ignore){}
                } catch (Exception ex){
                    try { setState(false,message+" failed");} catch (Exception ignore){}
                    GuiJob.this.handleJobException(ex);
                }
            }
        }.start();
    }
    /**
     * Throws GuiJobException when asked to activate while a job is already active. The message is
     * used only when activating.
     */
    private  final synchronized void setState(boolean newGuiState,String message) throws Exception{
        if(active && newGuiState){
            throw new GuiJobException("Gui job already active ("+message+")");
        }
        active = newGuiState;
        if(active){
            component.getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            projectListener.startActivity(message);
        } else {
            component.getRootPane().setCursor(Cursor.getDefaultCursor());
            projectListener.stopActivity();
        }
    }
    /**
     * waits until no gui job is active
     */
    public static void join(){
        // Polls every 10 ms. active is cleared once runGui is done, so a caller on the event
        // dispatch thread would wait for good.
        while (active){
            try{
                Thread.sleep(10);
            }catch(Exception ignore){
                System.out.println("Guijob join failed!");
            }
        }
    }
}
