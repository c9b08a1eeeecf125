/*
 * Maps byte type codes 0 to 5 to a one-letter id, a singular name and a plural description through
 * a static table. getId, getName, nameForType, getIdForType and toString index that table directly
 * with the code, so a code outside 0 to 5 throws ArrayIndexOutOfBoundsException. getDataType does
 * the reverse lookup from the letter id to the code.
 */
package de.lanvevex.mapman.data.model;

import java.io.Serializable;

public class DataType implements Serializable {
	public static final byte TYPE_UNKNOWN = 0;
	public static final byte TYPE_TRANSCRIPT = 1;
	public static final byte TYPE_METABOLITE = 2;
	public static final byte TYPE_PROTEIN = 3;
	public static final byte TYPE_ENZYME = 4;
	public static final byte TYPE_DERIVED = 5;

	/**
	 * Each entry must sit at the index equal to its own code, because the lookups use the code as
	 * the array index.
	 */
	private static final InnerDataType[] innerDataType = {
		new InnerDataType(TYPE_UNKNOWN,"","Id","All"),
		new InnerDataType(TYPE_TRANSCRIPT,"T","Transcript","Transcripts"),
		new InnerDataType(TYPE_METABOLITE,"M","Metabolite","Metabolites"),
		new InnerDataType(TYPE_PROTEIN,"P","Protein","Proteins"),
		new InnerDataType(TYPE_ENZYME,"E","Enzyme","Enzymes"),
		new InnerDataType(TYPE_DERIVED,"D","Derived","Derived")};

	private byte type;

	//The constructor
	private DataType(byte type) {
		this.type=type;
	}

	/**
	 * Creates new instances on every call, one per table entry, in code order.
	 */
	public static DataType[] getDataTypes() {
		DataType[] dataTypes = new DataType[innerDataType.length];
		for (int i = 0; i < innerDataType.length; i++) {
			dataTypes[i]=new DataType(innerDataType[i].getType());
		}
		return dataTypes;
	}

	public byte getType() {
		return type;
	}

	public String getId() {
		return innerDataType[type].getId();
	}
	public String getName() {
		return innerDataType[type].getName();
	}

	public static byte getDataType(String type)throws Exception {
		// Null, empty or whitespace-only input gives TYPE_UNKNOWN, whose table id is empty. The
		// other letters are matched case-sensitively, so "t" throws.
		if(type==null || type.trim().length()==0) return TYPE_UNKNOWN;
		if(type.equals("T")) return TYPE_TRANSCRIPT;
		if(type.equals("M")) return TYPE_METABOLITE;
		if(type.equals("P")) return TYPE_PROTEIN;
		if(type.equals("E")) return TYPE_ENZYME;
		if(type.equals("D")) return TYPE_DERIVED;
		throw new Exception("Unknown type '"+type+"'");
	}

	public static String nameForType(int typ) {
		return innerDataType[typ].getName();
	}

	public static String getIdForType(byte typ){
		return innerDataType[typ].getId();
	}

	public String toString() {
		return innerDataType[type].getDescription();
	}
	
	/** The id, name and description of one type code. */
	static class InnerDataType implements Serializable {
		private final byte type;
		private final String id;
		private final String name;
		private final String description;

		InnerDataType(byte type, String id, String name, String description) {
			this.type = type;
			this.id = id;
			this.name = name;
			this.description = description;
		}

		byte getType() {
			return type;
		}

		String getId() {
			return id;
		}

		String getName() {
			return name;
		}

		String getDescription() {
			return description;
		}
	}
}
