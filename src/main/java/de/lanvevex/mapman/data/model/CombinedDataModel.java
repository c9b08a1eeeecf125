package de.lanvevex.mapman.data.model;

import de.lanvevex.data.DecimalFormat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is a base class of the {@link TextDataModel} and the ExcelDataModel.
 * Additionally this data model offers functionality to select an identifier column,
 * which column is numerical (or has computable data) and additional informations.<br/>
 * The setter methods mark the data model as changed, so that the data sets are
 * recalculated lazily.
 */
public class CombinedDataModel implements Cloneable{
	
	
	public enum TYPE {
		TXT,		
		EXCEL,
	}
	
	/**
	 * This field is used to mark, if the first row contains a header. 
	 */
	private boolean firstRowContainsHeader = false;
	
	/**
	 * This field denotes, which column is used as reference/identifier.
	 */
	private int idColumn = 0;
	
	/**
	 * The decimal format.
	 */
	private DecimalFormat decimalFormat = DecimalFormat.getAvailableFormats()[0];
	
	/**
	 * Here the {@link DataSet}s will be stored.
	 */
	private Vector<DataSet> dataSetVector = new Vector<DataSet>();

	/**
	 * Here the {@link DataColumn}s will be stored.
	 */
	private DataColumnVector dataColumnVector= new DataColumnVector();

	/**
	 * This flag decides, if the data sets must be (re)calculated. By this flag
	 * the data sets will updated in a lazy manner.
	 */
	private boolean dataModelChanged = false;
	
	/**
	 * Constructor.
	 */
	public CombinedDataModel(){
		super();
	}
	
	/**
	 * Constructor.
	 * 
	 * @param sampleData
	 */
	public CombinedDataModel(String[][] sampleData) {
		super();
		init(sampleData);
	}
	
	/**
	 * In order to offer a simple cloning 
	 */
	public CombinedDataModel clone(){
		// cloneData fills the given instance, so subclasses can pass their own type.
		CombinedDataModel combinedDataModelClone = new CombinedDataModel();
		cloneData(combinedDataModelClone);
		return combinedDataModelClone;
	}
	
	/**
	 * Copies the settings first, then the columns in two passes. The first pass creates every
	 * cloned column with no reference, because a reference may point to a column later in the
	 * vector. The second pass resolves references by column number inside the clone, so cloned
	 * columns never point into this model.
	 */
	protected void cloneData(CombinedDataModel combinedDataModelClone){
		
		combinedDataModelClone.setFirstRowContainsHeader(this.isFirstRowContainsHeader());
		combinedDataModelClone.setIdColumn(this.getIdColumn());
		combinedDataModelClone.setDecimalFormat(this.getDecimalFormat());
		DataColumnVector clonedDataColumnVector = new DataColumnVector();
		for (int i = 0; i < this.dataColumnCount(); i++) {
			DataColumn dataColumn = dataColumnVector.elementAt(i);
			clonedDataColumnVector.add(new DataColumn(combinedDataModelClone,dataColumn.getColumn(),dataColumn.getName(),dataColumn.getType(),dataColumn.isSelected(),null));
		}
		for (int i = 0; i < this.dataColumnCount(); i++) {
			DataColumn dataColumn = dataColumnVector.elementAt(i);
			DataColumn clonedDataColumn = clonedDataColumnVector.elementAt(i);
			if(dataColumn.getReferencedDataColumn()!=null){
				log("cloning ref for:"+clonedDataColumn.getColumn()+"  to: "+dataColumn.getColumn());
				// Throws IllegalArgumentException if the referenced column number is not among
				// this model's columns.
				clonedDataColumn.setReferencedDataColumn(clonedDataColumnVector.dataColumnByColumn(dataColumn.getReferencedDataColumn().getColumn()));
			}
			// Columns are added only after their reference is set; each add marks the clone as
			// changed.
			combinedDataModelClone.addDataColumn(clonedDataColumn);
		}
		
		
	}

	/**
	 * Whenever this {@link CombinedDataModel} changes, this method
	 * must be explicitly called.
	 * 
	 * @param dataModelChanged
	 */
	protected void setDataModelChanged(boolean dataModelChanged) {
		this.dataModelChanged = dataModelChanged;
	}

	public void setIdColumn(int column) {
		idColumn = column;
		setDataModelChanged(true);
	}

	public int getIdColumn() {
		return idColumn;
	}
	
	public void setFirstRowContainsHeader(boolean firstRowContainsHeader){
		this.firstRowContainsHeader = firstRowContainsHeader;
		setDataModelChanged(true);
	}
	
	public boolean isFirstRowContainsHeader(){
		return firstRowContainsHeader;
	}
	
	/**
	 * Works on the data sets from the last recalculation and does not trigger one. firstRow is
	 * indexed by the column number, so it must be longer than the highest VALUE column number.
	 */
	public void setHeader(String [] firstRow){
		if(isFirstRowContainsHeader()){
			for (int i = 0; i < dataSetVector.size(); i++) {
				DataColumn dataColumn = dataSetVector.elementAt(i).getDataColumn();
				if(dataColumn.getType()==DataColumnType.VALUE){
					dataColumn.setName(firstRow[dataColumn.getColumn()]);
				}
			}
		}
		setDataModelChanged(true);
	}
	
	public void setDecimalFormat(DecimalFormat decimalFormat){
		this.decimalFormat = decimalFormat;
		setDataModelChanged(true);
	}

	public DecimalFormat getDecimalFormat() {
		return decimalFormat;
	}
	
	public void addDataColumns(Vector<DataColumn> dataColumns){
		for (DataColumn dataColumn : dataColumns) {
			addDataColumn(dataColumn);
		}
	}
	
	/**
	 * This method should add a {@link DataColumn} to the list
	 * of {@link DataColumn}s.
	 * @param dataColumn
	 */
	public void addDataColumn(DataColumn dataColumn){
		log(dataColumn.toString());
		dataColumnVector.add(dataColumn);
		setDataModelChanged(true);
	}
	
	void log(String msg){
		
	}
	
	/**
	 * This method recalc the data sets if the data model has changed.
	 */
	private void updateDataSets() {
		// Lazy: data sets are rebuilt only after a setter has marked the model as changed.
		if(dataModelChanged == false) return;
		log("updateDataSets");
		
		// Full rebuild. Only selected VALUE columns become data sets, in column vector order.
		// Selected DERIVED columns are attached when their reference is that same column instance,
		// compared by identity.
		dataSetVector.removeAllElements();
		for (int i = 0; i < dataColumnVector.size(); i++) {
			log("column "+i+(dataColumnVector.elementAt(i).getType()==DataColumnType.VALUE));
			if(dataColumnVector.elementAt(i).isSelected()){
				if(dataColumnVector.elementAt(i).getType()==DataColumnType.VALUE){
					log("adding column "+i);				
					DataSet dataSet = new DataSet(dataColumnVector.elementAt(i));
					log("new DataSet: "+dataColumnVector.elementAt(i).getColumn());
					dataSetVector.add(dataSet);
					for (int j = 0; j < dataColumnVector.size(); j++) {
						if(dataColumnVector.elementAt(j).getType()==DataColumnType.DERIVED
								&& dataColumnVector.elementAt(j).isSelected()
								&& dataColumnVector.elementAt(j).getReferencedDataColumn()==dataColumnVector.elementAt(i)){
							log("  Add Reference DataSet: "+dataColumnVector.elementAt(j).getColumn());
							dataSet.addDerivedDataColumn(dataColumnVector.elementAt(j));
						}
					}//for
				}
				
			}
		}
		// Cleared only after the rebuild, so a failure above leaves the model marked as changed.
		setDataModelChanged(false);
	}
	
	public DataColumn getDataColumn(int i) {
		return dataColumnVector.elementAt(i);
	}
	
	/**
	 * Returns the highest-numbered VALUE column whose number is strictly below column, or null.
	 * Example: VALUE columns 1 and 3 with column=4 gives column 3.
	 */
	public DataColumn getLastDataColumnBefore(int column) {
		DataColumn lastDataColumn = null;
		for (int i = 0; i < dataColumnVector.size(); i++) {
			DataColumn dataColumn = dataColumnVector.elementAt(i);
			if(dataColumn.getType()==DataColumnType.VALUE){
				if(dataColumn.getColumn()<column){
					if(lastDataColumn==null || lastDataColumn.getColumn()<dataColumn.getColumn()){
						lastDataColumn = dataColumn;
					}
				}
			}
		}
		return lastDataColumn;
	}
	
	/**
	 * Returns null when nothing matches, unlike DataColumnVector.dataColumnByColumn, which throws.
	 */
	public DataColumn getDataColumnByColumn(int column) {
		for (int i = 0; i < dataColumnVector.size(); i++) {
			if(dataColumnVector.elementAt(i).getColumn()==column){
				return dataColumnVector.elementAt(i);
			}
		}
		return null;
	}
	
	
	public void deselectAllColumns(){
		for (int i = 0; i < dataColumnVector.size(); i++) {
			dataColumnVector.elementAt(i).setSelected(false);
		}
		setDataModelChanged(true);
		// Recalculates at once, so the data set list is empty afterwards.
		updateDataSets();
	}
	
	public DataSet getDataSet(int i) {
		updateDataSets();
		return dataSetVector.elementAt(i);
	}

	public int dataSetCount() {
		updateDataSets();
		return dataSetVector.size();
	}
	
	public int dataColumnCount() {
		return dataColumnVector.size();
	}
	/**
	 * This method clear and (re)init the lists and default values of the {@link CombinedDataModel}.
	 * @param data
	 */
	public void init(String[][] data) {
		log("init data model");
		//find data columns
		log("checking all possible data columns");
		dataColumnVector = new DataColumnVector();
		dataSetVector = new Vector<DataSet>();
		// Column 0 is skipped. The flag is reset on every pass, so only the first-row cell of the
		// last column decides it. data needs at least one row; with a single column the flag is
		// left as it was.
		for (int i = 1; i < data[0].length; i++) {
			setFirstRowContainsHeader(false);
			if(checkDecimalNumberFormat(data[0][i])==null){
				//ok maybe no number
				setFirstRowContainsHeader(true);
				if(checkDecimalNumberFormat(data[0][i])!=null){
				}
			}
		}
		// Must follow header detection, because the count skips row 0 when a header is assumed.
		decimalFormat = getMaxDecFormat(data);
		log("determined "+decimalFormat);
		//set defaults
		for (int i = 1; i < data[0].length; i++) {
			// The "d_" prefix counts only with a header. Columns are added left to right, so the
			// reference can only be an earlier VALUE column; it is null if there is none.
			if(firstRowContainsHeader && data[0][i].startsWith("d_")){
				// (Re)-Computed data column
				DataColumn data_column = new DataColumn(this,i,data[0][i], DataColumnType.DERIVED, true, getLastDataColumnBefore(i));
				if(decimalFormat==null) data_column.setSelected(false);
				addDataColumn(data_column);
			}else if(guessColumnType(data,i)==DataColumnType.VALUE){
				DataColumn data_column = new DataColumn(this,i,(firstRowContainsHeader?data[0][i]:"VALUE"), DataColumnType.VALUE, true, null);
				if(decimalFormat==null) data_column.setSelected(false);
				addDataColumn(data_column);
			}else{
				DataColumn data_column = new DataColumn(this,i,(firstRowContainsHeader?data[0][i]:"UNKOWN"), DataColumnType.UNKNOWN, true, null);
				data_column.setSelected(false);
				addDataColumn(data_column);
			}
		}
		updateDataSets();
	}
	
	/**
	 * This method determines the maximum decimal format.
	 * It counts the decimal formats of all cells in a key/value table.
	 * @param data
	 * @return the independent decimal format
	 */
	private DecimalFormat getMaxDecFormat(String[][] data){
		// Key null collects non-numeric cells but is never chosen. INTEGER stays at 1 however
		// often it occurs, so any decimal format seen twice wins. Example: 10 integer cells and 2
		// comma cells give 1 against 2. Ties go to whichever key the HashMap iterates first.
		HashMap<DecimalFormat.FORMAT,Integer> hm = new HashMap<DecimalFormat.FORMAT,Integer>();
		DecimalFormat decimal_format; 
		for (int j = 1; j < data[0].length;j++) {
			for (int i = isFirstRowContainsHeader()?1:0; i < data.length;i++) {
				decimal_format = checkDecimalNumberFormat(data[i][j]);
				log("data["+i+","+j+","+decimal_format+"] "+data[i][j]);		
				DecimalFormat.FORMAT format = null;
				if(decimal_format!=null) format=decimal_format.getFormat();
				if(hm.containsKey(format)){
					//Add 1 for the decimal/US decimal format and 0 for the integer format
					//in order to prefer more decimal points.
					int counter = hm.get(format).intValue();
					if(format!=DecimalFormat.FORMAT.INTEGER){
						counter++;
					}
					hm.put(format, new Integer(counter));
				}else{
					hm.put(format,new Integer(1));
				}		
			}
		}
		int max = -1;
		DecimalFormat.FORMAT max_format = null;
		Iterator<DecimalFormat.FORMAT> iterator = hm.keySet().iterator();
		while(iterator.hasNext()){
			DecimalFormat.FORMAT format = (DecimalFormat.FORMAT)iterator.next();
			int counter = hm.get(format).intValue();
			if((counter)>max && format!=null){
				max = counter;
				max_format = format;
			}
		}
		// With no numeric cell at all, the decimal-point format is used.
		if(max_format==null) return DecimalFormat.getStandardFormat(DecimalFormat.FORMAT.DECIMAL_POINT);
		return DecimalFormat.getStandardFormat(max_format);
	}
	
	/**
	 * This method checks the most possible decimal number format.
	 * This means e.g. <b>1,0</b>, <b>1.0</b> or <b>1</b>.
	 * @param cell
	 * @return the first matching member of getAvailableFormats, or null
	 */
	private DecimalFormat checkDecimalNumberFormat(String cell){
		// Null, empty, "x"/"X" and a single space count as missing. Otherwise the formats are
		// tried in array order and the first that parses wins. Any exception means not this
		// format.
		if(cell==null || cell.equals("") || cell.toLowerCase().equals("x") || cell.equals(" ")) return null;
		DecimalFormat[] formats = DecimalFormat.getAvailableFormats();
		for(DecimalFormat testDecimalFormat : formats){
        	try {
				testDecimalFormat.parseFloat(cell);
				return testDecimalFormat;
			}catch(Exception ex){
				//not this format, try the next one
			}
		}
		return null;
	}
	
	/**
	 * This method checks, if the data entries of a column are UNKNOWN or NUMERIC.<br/> 
	 * 
	 * @param data The data matrix
	 * @param column The column, which should checked
	 * @return
	 */
	private DataColumnType guessColumnType(String[][] data,int column){
		// A column is VALUE only if every data cell parses or is "x" or a single space. An empty
		// cell makes it UNKNOWN, and a null cell throws NullPointerException.
		for (int i = (firstRowContainsHeader?1:0); i < data.length; i++) {
			if(checkDecimalNumberFormat(data[i][column])==null){
				if(data[i][column].equalsIgnoreCase("x")){
					continue;
				}
				if(data[i][column].equalsIgnoreCase(" ")){
					continue;
				}
				return DataColumnType.UNKNOWN;
			}
		}
		return DataColumnType.VALUE;
	}
	
	protected StringBuffer getInfo() {
		// Refreshes the data sets so the listing matches the current settings.
		updateDataSets();
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("\nDataModel: ");
		stringBuffer.append("\nheader: ");
		stringBuffer.append((firstRowContainsHeader?"true":"false"));
		stringBuffer.append("\nid: ");
		stringBuffer.append(idColumn);
		stringBuffer.append("\nnumber format: ");
		stringBuffer.append(decimalFormat.toString());
		for (int i = 0; i < dataSetVector.size(); i++) {
			stringBuffer.append("\n");
			stringBuffer.append(dataSetVector.elementAt(i).toString());
		}
		return stringBuffer;
	}

	public String toString(){
		return getInfo().toString();
	}
}
