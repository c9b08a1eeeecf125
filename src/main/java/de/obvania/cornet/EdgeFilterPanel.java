package de.obvania.cornet;

import de.obvania.cornet.layout.TableGridLayout;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * EdgeFilterPanel for selecting <br>
 * <li> the minimum strength of the edge to get drawn (strengths bound between -1 and 1)
 * <li> the maximum strength of the edge to get drawn (strengths bound between -1 and 1)
 */

public class EdgeFilterPanel extends JPanel implements ItemListener,EdgeFilter{
    private JComboBox maxStrengtSelector;
    private JComboBox minStrengtSelector;
    private JComboBox pvalueSelector;
    private JCheckBox maxCB;
    private JCheckBox minCB;
    private JCheckBox pvalueCB;
    private JLabel infoLabel=new JLabel();
    
    /**
     * Constructs the filter panel functions.
     */
    public EdgeFilterPanel(){
        init();
    }
    /**
     * nicely arranges the elements in the panel.
     */
    private void init(){
        // Components fill the grid in add order, as label/control pairs, so reordering the add
        // calls changes the layout.
        setLayout(new TableGridLayout(2, 5,0,TableGridLayout.FIXED_GRID_WIDTH));
        //create comboboxes
        minStrengtSelector=new JComboBox();
        maxStrengtSelector=new JComboBox();
        pvalueSelector=new JComboBox();
        //arrange
        add(new JLabel("Distance Filter"));add(new JLabel());
        minCB=new JCheckBox("min distance");
        maxCB=new JCheckBox("max distance");
        pvalueCB=new JCheckBox("p.value < ");
        add(minCB);
        add(minStrengtSelector);
        add(maxCB);
        add(maxStrengtSelector);
        add(infoLabel);add(new JLabel());
        add(pvalueCB);add(pvalueSelector);
        //add listeners
        minStrengtSelector.addItemListener(this);
        maxStrengtSelector.addItemListener(this);
        minCB.addItemListener(this);
        maxCB.addItemListener(this);
        pvalueCB.addItemListener(this);
        //enable checkboxes
        minCB.setSelected(true);
        maxCB.setSelected(true);
        minStrengtSelector.setEnabled(true);
        maxStrengtSelector.setEnabled(true);
        pvalueSelector.setEnabled(false);
        pvalueCB.setSelected(false);
        pvalueCB.setEnabled(true);
        //
        initStrengthsList();
        // Refreshes the label after the defaults are set. The earlier calls ran before both lists
        // were filled.
        setInfoLabel();
    }
    /**
     * values from -1.0 to +1.0 in 0.1 steps 
     */
    static String [] strengthListValues = new String [] 
                                            {"-1.0","-0.9","-0.8","-0.7","-0.6","-0.5","-0.4","-0.3","-0.2","-0.1","0.0",
                                             "0.1","0.2","0.3","0.4","0.5","0.6","0.7","0.8","0.9","1.0"};
    /* the choises for the pvalues */
    static String [] pvalueList = new String [] {"0.01","0.05","1.0"};
    /**
     * inserts all the values in the strengthListValues constant array
     * into strengthSelector
     */
    private void initStrengthsList(){
    	 maxStrengtSelector.removeAll();
         minStrengtSelector.removeAll();
        for (int d=0;d<strengthListValues.length;d++){
            maxStrengtSelector.addItem(strengthListValues[d]);
            minStrengtSelector.addItem(strengthListValues[d]);
        }
        // The p-value choices are appended on each call. init calls this only once.
        for (int d=0;d<pvalueList.length;d++){
        	pvalueSelector.addItem(pvalueList[d]);
        }
        minCB.setSelected(true);
        maxCB.setSelected(true);
        
        minStrengtSelector.setEnabled(true);
        maxStrengtSelector.setEnabled(true);
        // The defaults select the full range, -1.0 to 1.0, so no edge is hidden by strength.
        minStrengtSelector.setSelectedIndex(0);
        maxStrengtSelector.setSelectedIndex(strengthListValues.length-1);
        setInfoLabel();
    }
    
    private void setInfoLabel(){
    	//get bound values
        double min=0,max=0;
        // Index -1 means nothing is selected, for example before the lists are filled. The bound
        // then stays 0.
        if(minStrengtSelector.getSelectedIndex()>-1)min=Double.valueOf((String)minStrengtSelector.getSelectedItem());
        if(maxStrengtSelector.getSelectedIndex()>-1)max=Double.valueOf(maxStrengtSelector.getSelectedItem().toString());
        //build string
        String info="no filter";
        // With only one box checked, the semantics flip. "min" becomes an upper limit and "max" a
        // lower limit, matching drawEdge.
        if(minCB.isSelected()&&maxCB.isSelected())
            info="["+min+" <= v <= "+max+"]";
        else if(minCB.isSelected())
            info="[values <= "+min+"]";
        else if(maxCB.isSelected())
            info="[values >= "+max+"]";
          
        infoLabel.setText(info);
       
    }
    public void itemStateChanged(ItemEvent e){
       
         if(e.getSource()==maxStrengtSelector||e.getSource()==minStrengtSelector){
             //change min and max values
             setInfoLabel();
        }else if (e.getSource()==minCB){
            minStrengtSelector.setEnabled(minCB.isSelected());
            setInfoLabel();
        }else if (e.getSource()==maxCB){
            maxStrengtSelector.setEnabled(maxCB.isSelected());
            setInfoLabel();
        }else if (e.getSource()==pvalueCB){
        	pvalueSelector.setEnabled(pvalueCB.isSelected());
        }
        
    }
    /**
     * Bounds are inclusive. The p-value test is strict. With a range of -0.5 to 0.5, strength 0.5
     * is drawn but 0.51 is not. With p-value 0.05 selected, an edge with pvalue 0.05 is hidden.
     * When neither bound is checked, only the p-value test applies if checked, otherwise every edge is drawn.
     */
    public boolean drawEdge(Edge e){
        boolean result=true;
        if (pvalueCB.isSelected()){
        	// The selection is parsed back from its display string.
        	double pval=Double.valueOf((String)pvalueSelector.getSelectedItem());
        	if(minCB.isSelected()&&maxCB.isSelected()){
        		double min=Double.valueOf((String)minStrengtSelector.getSelectedItem()),max=Double.valueOf((String)maxStrengtSelector.getSelectedItem());
        		result=(e.strength>=min&&e.strength<=max)&&e.pvalue<pval;
        	}else if(minCB.isSelected()){
        		double min=Double.valueOf((String)minStrengtSelector.getSelectedItem());
        		// With only min checked, edges at or below min pass, for example min -0.3 keeps
        		// -0.5 and drops 0.2.
        		result=(e.strength<=min)&&e.pvalue<pval;
        	}else if(maxCB.isSelected()){
        		double max=Double.valueOf((String)maxStrengtSelector.getSelectedItem());
        		result=(e.strength>=max)&&e.pvalue<pval;
        	}else{
        		result=e.pvalue<pval;
        	}
        }else{
        	if(minCB.isSelected()&&maxCB.isSelected()){
        		double min=Double.valueOf((String)minStrengtSelector.getSelectedItem()),max=Double.valueOf((String)maxStrengtSelector.getSelectedItem());
        		result=e.strength>=min&&e.strength<=max;
        	}else if(minCB.isSelected()){
        		double min=Double.valueOf((String)minStrengtSelector.getSelectedItem());
        		result=e.strength<=min;
        	}else if(maxCB.isSelected()){
        		double max=Double.valueOf((String)maxStrengtSelector.getSelectedItem());
        		result=e.strength>=max;
        	}
        }
        return result;
    }
    
    
}
