/*
 * Adds the delimiter and quotation characters used for text input to the combined data model. They
 * default to Tab and Empty, and setting either one marks the model changed, as the inherited
 * setters do. QUOTATIONS and DELIMITERS list the characters offered for each.
 */
package de.lanvevex.mapman.data.model;

import de.lanvevex.mapman.data.SpecialCharacter;

/**
 * The TextDataModel is matrix which can contain different columns, each with different data informatio.<br/>
 * Informations a TextDataModel deals with are quotation and delimiter. 
 *
 */
public class TextDataModel extends CombinedDataModel {

	public static final SpecialCharacter[] QUOTATIONS = {SpecialCharacter.Empty,
		SpecialCharacter.DoubleQuote,
		SpecialCharacter.SingleQuote
	};

	public static final SpecialCharacter[] DELIMITERS = {SpecialCharacter.Tab,
		SpecialCharacter.Comma,
		SpecialCharacter.Semicolon,
		SpecialCharacter.Colon,
		SpecialCharacter.Space
	};
	
	
	private SpecialCharacter delimiter = SpecialCharacter.Tab;
	private SpecialCharacter quotation = SpecialCharacter.Empty;

	/**
	 * Creates a clone of itself.
	 */
	public CombinedDataModel clone(){
		// cloneData copies the header flag, id column, decimal format and columns first. The text
		// settings are then set on top, so the clone ends up marked changed and rebuilds its data
		// sets on next access.
		TextDataModel clone = new TextDataModel();
		super.cloneData(clone);
		clone.setDelimiter(this.getDelimiter());
		clone.setQuotation(this.getQuotation());
		return clone;
	}
	
	public void setDelimiter(SpecialCharacter delimiter){
		this.delimiter = delimiter;
		super.setDataModelChanged(true);
	}

	public SpecialCharacter getDelimiter() {
		return delimiter;
	}
	
	public void setQuotation(SpecialCharacter quotation){
		this.quotation = quotation;
		super.setDataModelChanged(true);
	}

	public SpecialCharacter getQuotation() {
		return quotation;
	}
	
	protected StringBuffer getInfo(){
		// The inherited summary recomputes the data sets first if the model is marked changed, and
		// the text settings are appended after it.
		StringBuffer stringBuffer = super.getInfo();
		stringBuffer.append("\n:delimiter  ");
		stringBuffer.append(delimiter.getName());
		stringBuffer.append("\n:quotation  ");
		stringBuffer.append(quotation.getName());
		return stringBuffer;
	}
}
