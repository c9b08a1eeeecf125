/*
 * Small Swing viewer for SVG files. The Load button picks a file, builds a Graphics2DEncoder from
 * it and shows the same file in a JSVGCanvas. The S button renders that encoder's drawing into a
 * SuperImage, scales it to 3000 by 3000 pixels and writes a PNG. The listeners share only the
 * graphics2DEncoder field, so S uses the file loaded last.
 */
package de.obvania.image;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.batik.swing.JSVGCanvas;

public class Batikimport {
	
	JSVGCanvas svgCanvas = new JSVGCanvas();
	
	JFrame frame;
	
	JButton button = new JButton("Load...");
	JButton s2 = new JButton("S");

	JLabel label = new JLabel();
	
	Graphics2DEncoder graphics2DEncoder;
	
	public void TestBatik(JFrame f)
	{
		frame = f;
    }
	
    public JComponent createComponents()
    {
    	final JPanel panel = new JPanel(new BorderLayout());
 
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));

    	p.add(button);
    	p.add(s2);
    	
    	p.add(label);

    	
    	panel.add("North", p);
    	panel.add("Center", svgCanvas);
    	
    	button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{				
				JFileChooser fc = new JFileChooser(".");
				
				// Only an approved choice loads; cancelling keeps the previous encoder and canvas.
				int choice = fc.showOpenDialog(panel);
				
				if (choice == JFileChooser.APPROVE_OPTION)
				{
					File f = fc.getSelectedFile();
					
					try
					{
						// The encoder is built before the canvas is pointed at the file, so a file
						// that fails to transcode leaves both the field and the canvas unchanged
						// and the exception is only printed.
						graphics2DEncoder = new Graphics2DEncoder(f);
						
						svgCanvas.setURI(f.toURL().toString());
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
				
				
			}
		});
    	
    	s2.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				SuperImage si;
				// Until a file is loaded, graphics2DEncoder is null; the exception then ends the
				// action without writing a file.
				try {
					si = new SuperImage(graphics2DEncoder.getw(),graphics2DEncoder.geth(), graphics2DEncoder);
					// Scaling re-renders the vector drawing instead of stretching pixels; the cast
					// holds because SuperImage returns a BufferedImage.
					ImageIO.write((BufferedImage)si.getScaledInstance(3000,3000, 0), "png", new File("C:\\Output.png"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
    	
		return panel;
     }

    public static void main(String[] args)
    {
        JFrame f = new JFrame("Batik");
        final Batikimport app = new Batikimport();
        
        f.getContentPane().add(app.createComponents());
                
        // Closing the window ends the whole JVM.
        f.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e) { System.exit(0); }
        });
                        
        f.setSize(400,400);
        f.setVisible(true);
    }
}
