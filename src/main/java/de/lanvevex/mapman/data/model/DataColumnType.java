/*
 * Lists the kinds a data column can have, each with an integer code and a display name;
 * DataColumn's toString prints that name.
 */
package de.lanvevex.mapman.data.model;

public enum DataColumnType {
	UNKNOWN(0,"unknown value"),
	IDENTIFIER(1,"identifier"),
	VALUE(2,"numeric value"),
	DERIVED(3,"derived value");
	
	private final int type;
	private final String name;
	
	private DataColumnType(int type,String name){
		this.type = type;
		this.name = name;
	}
	
	public int getType(){
		return type;
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Searches values() for the code and returns null when no constant has it, e.g. getType(4).
	 */
	public static DataColumnType getType(int type){
		for(DataColumnType dataColumnType : DataColumnType.values()){
			if(dataColumnType.getType()==type){
				return dataColumnType;
			}
		}
		return null;
	}

}
