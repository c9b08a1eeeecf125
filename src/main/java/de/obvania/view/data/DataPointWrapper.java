package de.obvania.view.data;

import de.lanvevex.mapman.data.DataPoint;

/**
 * Carries only a value, so it can be coloured through ColouredDataPoint. Every text member returns
 * an empty string.
 */
class DataPointWrapper implements DataPoint
{
	float value;
	DataPointWrapper (float val)
	{
		value = val;
	}
	public float getValue()
	{
		return value;
	}
	/**
	 * provides information about the data point, usually a table
	 * row
	 * @return such as "Id: 55, E-Value: 1e-10"
	 */
	public String info()
	{
		return "";
	}
	/**
	 * tells the identifier of the data point
	 * @return the id displayed in the tooltip of a point
	 */
	public String identifier()
	{
		return "";
	}
	/**
	 * returns an HTML-representation about the point
	 * @return table row data such as "<td>Id: 55</td><td>E-Value: 1e-10</td>"
	 */
	public String toHtml()
	{
		return "";
	}
	/**
	 * marks the element by leaving out collapsing and discardment
	 */
	public boolean isMarked()
	{
		return true;
	}
	/**
	 * (un)marks the point
	 */
	public void setMarked(boolean isMarked)
	{
	}
	/**
	 * tells whether the data point was discarded
	 */
	public boolean isFiltered()
	{
		return false;
	}

    @Override
    public String toString() { return ""; }

    /**
     * Counts non-overlapping occurrences: count("aaaa", "aa") is 2. An empty search string returns
     * 0, because indexOf would otherwise match at the same start forever.
     */
    static int count(String base, String what)
    {
	int len = what.length();
	int result = 0;

	if (len > 0) {
	    for (int start = base.indexOf(what);
		 start != -1;
		 start = base.indexOf(what, start + len)) {
		    result++;
	    }
	}
	return result;
    } 
}
