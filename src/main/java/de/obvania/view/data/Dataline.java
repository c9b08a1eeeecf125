package de.obvania.view.data;

import java.util.Vector;

/**
 * represents a single dataline of the original datafile with information about its origin
 * also implements operations for not intersting data points (e.g. dummies)
 *
 */

class Dataline
{
	private String Name;
	private String Bin;
	private Vector<Float> Values;
	private boolean visibility;
	private boolean collapsedChilds;
	/**
	* inserts a spacer value at the given position
	*/
	public void insertSpacerAt(int pos)
	{
		// 99999.9 marks a spacer. It narrows to the same float as 99999.9F, which isIntersting and
		// getIntersting skip.
		Values.insertElementAt(new Float(99999.9),pos);
	}
	/**
	* swaps two elements
	*/
	public void swapAt(int pos, int pos2)
	{
		Float buf=Values.elementAt(pos);
		Values.setElementAt(Values.elementAt(pos2),pos);
		Values.setElementAt(buf,pos2);
	}
	/**
	 * inserts a new Float value at the given position of the internal vector
	 */
	public void insertDataAt(int pos, Float value)
	{
		Values.insertElementAt(value, pos);
	}
	/**
	 * removes the value at the given position of the internal vector
	 */
	public void deleteAt(int pos)
	{
		Values.removeElementAt(pos);
	}
	/**
	* tells whether the element is visible (not yet transformed)
	* @return boolean
	*/
	public boolean visible()
	{
		return this.visibility;
	}
	public boolean getChildsCollapsed()
	{
		return this.collapsedChilds;
	}
	/**
	 * returns the number of the stored values (sizeof)
	 */
	public int size()
	{
		return Values.size();
	}

	public String getName()
	{
		return Name;
	}

	public String getBin()
	{
		return Bin;
	}
	/**
	 * Returns the internal vector itself, so changes made by the caller show through here.
	 */
	public Vector<Float> getValues(){
		return Values;
	}
	public String getValueString(){
		// Values are joined by tabs. An empty line throws, because element 0 must exist.
		StringBuffer ret=new StringBuffer(this.Values.elementAt(0).toString());
		for (int i=1;i<this.Values.size();i++){
			ret.append("\t"+this.Values.elementAt(i).toString());
		}
	return ret.toString();	
	}
	public boolean isIntersting()
	{
		for (int i=0;i<Values.size();i++)
		{
			if (Values.elementAt(i)!=0 && Values.elementAt(i)!=99999.9F) { return true; }
		}
		return false;
	}
	/**
	 * Returns the value of largest magnitude with its sign, skipping zeros and spacers. Ties keep
	 * the first; NaN means none was found. Example: {0, −3, 2, 99999.9} gives −3.
	 */
	public float getIntersting()
	{
		float merker=Float.NaN;
		for (int i=0;i<Values.size();i++)
		{
			if (Values.elementAt(i)!=0 && Values.elementAt(i)!=99999.9F)
			{
					if (Float.isNaN(merker) || (Math.abs(merker)<Math.abs(Values.elementAt(i))))
					{
							merker=Values.elementAt(i);
					}
			}
		}
		return merker;
	}
	public float getValue(int i)
	{
		return Values.elementAt(i);
	}
	public void setValue(float f, int i)
	{
		Values.setElementAt(new Float(f),i);
	}

	public void setVisible(boolean yesno)
	{
		this.visibility=yesno;
	}
	public void setChildsCollapsed(boolean yesno)
	{
		this.collapsedChilds=yesno;
	}
	public void setName(String name)
	{
		this.Name=name;
	}
	public void setBin(String bin)
	{
		this.Bin=bin;
	}

	// Create a Dataline
	Dataline(String name, String bin, Vector<Float> values, boolean visible, boolean collapsedChilds)
	{
		this.Name=name;
		this.Bin=bin;
		// The given vector is kept, not copied, so later changes on either side are shared.
		this.Values=values;
		this.visibility=visible;
		this.collapsedChilds=collapsedChilds;
	}
	Dataline(String name, String bin, String values, boolean visible, boolean collapsedChilds)
	{
		this.Name=name;
		this.Bin=bin;
		this.Values=new Vector<Float>();
		// A non-numeric string throws NumberFormatException here, unlike the file-line
		// constructors.
		this.Values.add(Float.valueOf(values));
		this.visibility=visible;
		this.collapsedChilds=collapsedChilds;
	}
	// create singular oneliner from given float
	Dataline(String name, String bin, float value, boolean visible, boolean collapsedChilds)
	{
		this.Name=name;
		this.Bin=bin;
		this.Values=new Vector<Float>();
		Float fl=new Float(value);
		this.Values.add(fl);
		this.visibility=visible;
		this.collapsedChilds=collapsedChilds;
	}
	// create Dataline from one tab separated line of a data file
	Dataline(String fileline)
	{
		String[] vals=fileline.split("\t");
		this.Values=new Vector<Float>();
		this.visibility=true;
		for (int i=0;i<vals.length;i++)
		{
			if (i==0)
			{
				// Removes one zero after each dot per match: "2.05.01" becomes "2.5.1", and
				// "1.001" becomes "1.01".
				this.Bin=vals[0].replaceAll("\\.0","\\.");
			}
			else if (i==1)
			{
				this.Name=vals[1];
			}
			else
			{
				try
				{
					this.Values.add(Float.valueOf(vals[i]));
				}
				catch (NumberFormatException e)
				{
					// An unparsable column is kept as NaN, so later values stay at their column index.
					System.out.println("Catched exception at line column "+i);
					this.Values.add(Float.NaN);
				}
			}
		}
	}

	// create Dataline from a line that ends with visibility and collapse flags (optional switch Map)
	Dataline(String fileline,boolean Map)
	{
		String[] vals=fileline.split("\t");
		this.Values=new Vector<Float>();
		this.visibility=true;
		for (int i=0;i<vals.length;i++)
		{
			// Read First Level bins
			if (i==0)
			{
				this.Bin=vals[0].replaceAll("\\.0","\\.");
			}
			else if (i==1)
			{
				this.Name=vals[1];
			}
			else if (i==vals.length-2)
			{
				this.visibility=vals[i].equals("0")?false:true;
			}
			else if (i==vals.length-1)
			{
				this.collapsedChilds=vals[i].equals("0")?false:true;
			}
			// Additional Parameter blocks
			// with Map only column 3 is kept
			else
			{
				// With Map set, only column 3 becomes a value, giving a one-value line.
				if (Map==false || i==3)
				{
					try
					{
						this.Values.add(Float.valueOf(vals[i]));
					}
					catch (NumberFormatException e)
					{
						System.out.println("Catched exception at line column "+i);
						this.Values.add(Float.NaN);
					}
				}
			}
		}
	}
}
