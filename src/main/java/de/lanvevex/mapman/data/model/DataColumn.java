package de.lanvevex.mapman.data.model;

/**
 * This class is the representation of a data column.
 * Beside the base data such as column number and its name column
 * can refer to another column and has its {@link DataColumnType}. 
 * 
 *
 */
public class DataColumn {
	
	/**
	 * The owner whose changed flag every setter raises. It must be non-null, or the setters throw
	 * NullPointerException.
	 */
	private CombinedDataModel combinedDataModel;
	private boolean selected = true;		
	private DataColumnType type = DataColumnType.UNKNOWN;
	private DataColumn referencedDataColumn=null;
	private int column;
	private String name;	
	
	
	/**
	 * We need a reference to the combinedDataModel in order to notify
	 * the changes.
	 * 
	 * @param combinedDataModel
	 * @param column
	 * @param name
	 * @param type
	 * @param selected
	 * @param referencedDataColumn
	 */
	public DataColumn(CombinedDataModel combinedDataModel,int column, String name, DataColumnType type, boolean selected,DataColumn referencedDataColumn){
		this.combinedDataModel = combinedDataModel;
		this.column = column;
		this.name = name;
		this.type = type;
		this.selected = selected;
		this.referencedDataColumn = referencedDataColumn;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Each setter marks the owning model as changed, so its data sets are rebuilt on next access.
	 * Changes to a cloned column flag only the clone.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		combinedDataModel.setDataModelChanged(true);
	}

	public int getColumn() {
		return column;
	}

	public void setName(String name) {
		this.name = name;
		combinedDataModel.setDataModelChanged(true);
	}

	public String getName() {
		return name;
	}

	public DataColumn getReferencedDataColumn() {
		return referencedDataColumn;
	}

	public void setReferencedDataColumn(DataColumn referencedDataColumn) {
		this.referencedDataColumn = referencedDataColumn;
		combinedDataModel.setDataModelChanged(true);
	}

	public DataColumnType getType() {
		return type;
	}

	public void setType(DataColumnType type) {
		this.type = type;
		combinedDataModel.setDataModelChanged(true);
	}
	
	
	
	public String toString(){
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("DataColumn ");
		stringBuffer.append(name);
		stringBuffer.append(" (");
		stringBuffer.append(type.getName());
		stringBuffer.append("): ");
		stringBuffer.append((selected?"selected":"not selected"));
		stringBuffer.append(" col:");
		stringBuffer.append(column);
		if(referencedDataColumn!=null){
			// Prints the column number of the referenced column, not its name.
			stringBuffer.append(" ref by : "+referencedDataColumn.getColumn());
		}
		return stringBuffer.toString();
	}
	
}
