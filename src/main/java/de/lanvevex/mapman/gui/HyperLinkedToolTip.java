/*
 * An interactive tooltip that shows HTML text in a scrolling, read-only editor and turns every
 * code matching the AGI pattern into a link. Clicking a link queries a publications client for
 * that code. displayTip rewrites the text into links. Hyperactive catches the click, reads the
 * code back from the link's query string through LINKTYPE and calls showAGICode. While the shared
 * client is still initializing, showAGICode hands over to monitorInitialization, which waits off
 * the event thread and then calls showAGICode again on it. Selected text can be copied with alt+c
 * or from a right-click menu.
 */
package de.lanvevex.mapman.gui;

import de.lanvevex.swing.InterActiveToolTipComponent;
import de.lanvevex.swing.monitor.Monitor;
import de.lanvevex.swing.monitor.Monitorable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

import org.biomoby.shared.MobyException;
import org.gabipd.mapman.biomoby.Locus2PublicationsClient;
import org.gabipd.mapman.biomoby.swing.Locus2PublicationsDialog;

public class HyperLinkedToolTip extends InterActiveToolTipComponent<String>
{
    /**
     * Each constant pairs a URL prefix, used in the generated hrefs, with the regex that finds its
     * codes in tip text. getLinkType maps a clicked URL back to its constant by that prefix.
     */
    private enum LINKTYPE
    {
        /**
         * Matches A and T in either case, then a digit or M or C, then G in either case, then five
         * digits: AT1G01010 and at5g12345 both match.
         */
        AGI("http://agi", "([Aa][Tt][\\dmMcC][Gg]\\d{5})");

        private String url;
        private Pattern pattern;

        LINKTYPE(String urlString, String patternString)
        {
            url = urlString;
            pattern = Pattern.compile(patternString);
        }

        public String getUrl()
        {
            return url;
        }

        public Pattern getPattern()
        {
            return pattern;
        }

        /**
         * Strips every "prefix?" and splits the rest on '&' and then on the first '=' of each
         * pair. For example, "prefix?agi=AT1G01010" gives agi -> AT1G01010. A repeated key keeps
         * its last value, and a pair with no '=' makes substring throw.
         */
        public Hashtable<String, String> getParameters(String urli)
        {
            Hashtable<String, String> parameters = new Hashtable<String, String>();

            String parameterString = urli.replace(url + "?", "");
            for (String parameterPair : parameterString.split("&"))
            {
                parameters.put(parameterPair.substring(0, parameterPair.indexOf('=')),
                        parameterPair.substring(parameterPair.indexOf('=') + 1));
            }
            return parameters;

        }

        /**
         * Returns the first constant, in declaration order, whose prefix starts the URL, or null
         * when none does.
         */
        public static LINKTYPE getLinkType(String url)
        {
            for (LINKTYPE linkType : LINKTYPE.values())
            {
                if (url.startsWith(linkType.url))
                    return linkType;
            }
            return null;
        }
    }


    /**
     * A single static client shared by every tooltip instance; its initialization progress is
     * polled by monitorInitialization and showAGICode.
     */
    private static final Locus2PublicationsClient locus2PublicationsClient = new Locus2PublicationsClient(60);

    private JEditorPane textArea;
    private JPopupMenu copyPopup = new CopyPopup();
    /**
     * Used as both minimum and preferred size, so the tooltip opens at 320 by 240.
     */
    private Dimension minimumSize = new Dimension(320, 240);
    private Monitor initializationMonitor = null;

    public HyperLinkedToolTip()
    {
        JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        super.setMinimumSize(minimumSize);
        super.setPreferredSize(minimumSize);

        textArea = new JEditorPane();
        textArea.setContentType("text/html");
        textArea.addHyperlinkListener(new Hyperactive());
        textArea.setEditable(false);
        textArea.setAutoscrolls(false);
        textArea.setToolTipText("alt+c to copy");
        textArea.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // Either the platform popup trigger or a plain right click opens the copy menu at
                // the click point.
                if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
                {
                    copyPopup.show(textArea, e.getX(), e.getY());
                }
                super.mouseClicked(e);
            }
        });

        // Binds alt+c in the editor's keymap to the same copy routine the popup menu uses.
        textArea.getKeymap().addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_C,
                KeyEvent.ALT_DOWN_MASK), new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                copyToClipBoard();
            }
        });

        scrollPane.setViewportView(textArea);
        super.setLayout(new BorderLayout());
        super.add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Key listeners are registered on the editor pane, which holds the focus, so listeners added
     * to the tooltip receive the keys typed inside it.
     */
    @Override
    public synchronized void addKeyListener(KeyListener l)
    {
        textArea.addKeyListener(l);
    }

    @Override
    public synchronized void removeKeyListener(KeyListener l)
    {
        textArea.removeKeyListener(l);
    }

    /**
     * Takes the selection at the moment of the call and offers it only as a plain string flavor;
     * the ownership callback does nothing.
     */
    private void copyToClipBoard()
    {
        final String text = textArea.getSelectedText();
        Clipboard clipboard = getToolkit().getSystemClipboard();
        clipboard.setContents(new Transferable()
        {
            public Object getTransferData(DataFlavor flavor)
                    throws UnsupportedFlavorException, IOException {
                if (!isDataFlavorSupported(flavor))
                    throw new UnsupportedFlavorException(flavor);
                return text;
            }

            public DataFlavor[] getTransferDataFlavors()
            {
                return new DataFlavor[] {DataFlavor.stringFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor)
            {
                return (flavor == DataFlavor.stringFlavor);
            }
        }, new ClipboardOwner()
        {
            public void lostOwnership(Clipboard clippi, Transferable contents)
            {
            }
        });
    }

    /**
     * A progress monitor starts only if the client reports more than 1000 left; otherwise a plain
     * background thread waits for the initialization and then runs the query.
     */
    private void monitorInitialization(final String agi)
    {
        long initTimeLeft = locus2PublicationsClient.timeLeftForInitialization();
        debug("monitor initialization");
        if(initTimeLeft>1000)
        {
            debug("initialization monitor started");
            initializationMonitor = new Monitor(this,
                    "Waiting on the locus 2 publications service to initialize", 1);
            try
            {
                initializationMonitor.start(new Monitorable("initializing locus 2 publications service", 1)
                {
                    // Progress is sampled when the Monitorable is built; if it already reads 100,
                    // execute skips the loop and queries at once.
                    int progress=locus2PublicationsClient.percentInitializationDone();
                    @Override
                    protected void execute() throws Exception
                    {
                        // Polls every 100 ms and stores the percentage so that getProgress can
                        // report it to the monitor.
                        while(progress<100)
                        {
                            try
                            {
                                Thread.sleep(100);
                                progress=locus2PublicationsClient.percentInitializationDone();
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }

                        // The query and its dialogs run back on the event thread through
                        // invokeLater rather than on the polling thread.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                showAGICode(agi);
                            }
                        });
                    }

                    @Override
                    protected int getProgress()
                    {
                        return progress;
                    }
                });
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // Short remaining time: the same polling runs on a bare thread with no progress
            // window, and initializationMonitor stays null.
            new Thread(new Runnable()
            {
                public void run()
                {
                    while(locus2PublicationsClient.percentInitializationDone()<100)
                    {
                        try
                        {
                            Thread.sleep(100);
                        }
                        catch (InterruptedException ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            showAGICode(agi);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Runs the lookup for one code and shows either a notice or the publications dialog. It is
     * synchronized, so lookups from several link clicks run one at a time.
     */
    private synchronized void showAGICode(final String agi)
    {
        debug("check init done?");
        // Hands over to monitorInitialization only while no monitor exists; the waiting code calls
        // back here once the client reports 100 percent.
        if(locus2PublicationsClient.percentInitializationDone()<100 && initializationMonitor==null)
        {
            monitorInitialization(agi);
            return;
        }

        debug("init check passed");

        // Dispose-on-focus-loss is switched off while the message or publications dialog takes the
        // focus, so the tooltip survives it. The saved value is restored at the end, after either
        // catch.
        boolean disposeOnLostFocus=getInteractiveToolTip().isDisposeOnLostFocus();
        getInteractiveToolTip().setDisposeOnLostFocus(false);

        try
        {
            List<String> pubMedIds=locus2PublicationsClient.invoke(agi);
            // The returned id list only decides between the two outcomes; the dialog gets the
            // client and the code, not the list.
            if(pubMedIds.size()<1)
            {
                JOptionPane.showMessageDialog(this, "No pub med entries found for agi code: "+agi,
                        "Pubmed Search", JOptionPane.INFORMATION_MESSAGE);
            }
            else
            {
                new Locus2PublicationsDialog(
                        JOptionPane.getFrameForComponent(this), locus2PublicationsClient, agi);
            }
        } catch (MobyException ex)
        {
            JOptionPane.showMessageDialog(this, "Online search for agi code " + agi + " in Pubmed failed:\n" +
                    ex.getMessage(),
                    "Pubmed Search", JOptionPane.ERROR_MESSAGE);
        } catch (Exception ex)
        {
            JOptionPane.showMessageDialog(this, "Online search for agi code " + agi + " in Pubmed failed:\n" +
                    ex.getMessage(),
                    "Pubmed Search", JOptionPane.ERROR_MESSAGE);
        }

        getInteractiveToolTip().setDisposeOnLostFocus(disposeOnLostFocus);
    }

    /**
     * Handles clicks on links in the editor pane.
     */
    class Hyperactive implements HyperlinkListener
    {
        public void hyperlinkUpdate(HyperlinkEvent e)
        {
            // Only activation (a click) is handled; entering or leaving a link is ignored.
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
            {
                JEditorPane pane = (JEditorPane) e.getSource();
                if (e instanceof HTMLFrameHyperlinkEvent)
                {
                    debug("Hyperactive 1event: " + e.getURL());
                    HTMLFrameHyperlinkEvent evt = (HTMLFrameHyperlinkEvent) e;
                    HTMLDocument doc = (HTMLDocument) pane.getDocument();
                    // A frame link is handed to the HTML document, which loads it into the target
                    // frame.
                    doc.processHTMLFrameHyperlinkEvent(evt);
                } else
                {
                    debug("Hyperactive 2event: " + e.getURL() + "--" +
                            e.getSourceElement().getAttributes().getAttribute("href"));
                    try
                    {
                        // Any other link is resolved by its URL prefix. For an AGI link, the code
                        // is taken from its "agi" parameter.
                        LINKTYPE linkType = LINKTYPE.getLinkType(e.getURL().toString());
                        switch (linkType)
                        {
                            case AGI:
                                showAGICode(linkType.getParameters(e.getURL().toString()).get("agi"));
                                break;
                            default:
                                debug("unmapped link type");
                        }
                    }
                    catch (Throwable t)
                    {
                        t.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * A one-item popup whose "copy" entry runs copyToClipBoard.
     */
    class CopyPopup extends JPopupMenu
    {
        public JMenuItem copy = new JMenuItem("copy");

        CopyPopup()
        {
            copy.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    copyToClipBoard();
                }
            });
            super.add(copy);
        }
    }

    /**
     * Wraps each match in an anchor whose href is the AGI prefix plus "?agi=<code>" and whose text
     * is the code itself, then shows the result.
     */
    @Override
    public void displayTip(String tip)
    {
        StringBuffer textBuffer = new StringBuffer(tip);
        Matcher matcher = LINKTYPE.AGI.getPattern().matcher(textBuffer);
        // wrap every AGI code in a link and continue searching behind the inserted markup
        while(matcher.find())
        {
            String agi=matcher.group();
            String replacement="<a href=\""+LINKTYPE.AGI.getUrl()+"?agi="+agi+"\">"+agi+"</a>";
            textBuffer.replace(matcher.start(), matcher.end(), replacement);
            // The next search starts right after the inserted anchor. Otherwise find would meet
            // the same code again inside the href and the link text and wrap it over and over.
            matcher.region(matcher.start()+replacement.length(), textBuffer.length());
        }
        textArea.setText(textBuffer.toString());
        // Caret 0 makes the view start at the top of the new text.
        textArea.setCaretPosition(0);
        textArea.invalidate();
    }
}
