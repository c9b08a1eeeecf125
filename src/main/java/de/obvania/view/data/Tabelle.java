package de.obvania.view.data;

import de.obvania.math.dist.Distributions;
import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

/**
 * @category Model
 * Table Class of MAPVIEW, that is the heart of all data storage
 * Should be maintained by Mapview   
 * 
 * MVC: Model 
 * 
 */
public class Tabelle{
	/**
	 * Rows are kept in hierarchy order: depth is the number of dots in the bin, and a node's
	 * descendants directly follow it with greater depth; all tree methods rely on this.
	 */
	Vector<Dataline> Lines=new Vector<Dataline>();
	String[] ColumnNames;
	
	/** Delivers a visibility array of Datalines to the MapView's
	 * Table Model
	 * @return Vector with Boolean entrys
	 */
	public Vector<Boolean> exportVisibility(){
		Vector<Boolean> result=new Vector<Boolean>();
		for(int i=0; i<Lines.size(); i++){
			result.add(Boolean.valueOf(Lines.elementAt(i).visible()));
		}
		return result;
	}
	/** Number of Lines that are visible
	 * 
	 * @return
	 */
	public int countVisible(){
		int result=0;
		for(int i=0; i<Lines.size(); i++){
			if (Lines.elementAt(i).visible()) 
				result++;
		}
		return result;
		
	}

	public void setColumnNames(String[] cNames){
		ColumnNames=cNames;
	}
	public String getStringColumnNames(){
		String result="";
		for(int i=0;i<ColumnNames.length;i++){
			// An empty name array yields the empty string.
			if(i==0) 
				result=ColumnNames[0];
			else
				result+="\t"+ColumnNames[i];
		}
		return result;
	}
	public String[] getColumnNames(){
		return ColumnNames;
	}
	public void insertSpacerAt(int pos){
		String[] newNames=new String[ColumnNames.length+1];
		// pos may range from 0 to the column count; each Dataline gets the matching insert so
		// names and values stay aligned.
		System.arraycopy(ColumnNames, 0, newNames, 0, pos);
		System.arraycopy(ColumnNames, pos, newNames, pos+1, ColumnNames.length-pos);
		newNames[pos]="_spacer";
		ColumnNames=newNames;
		for(int i=0;i<Lines.size();i++){
			Lines.elementAt(i).insertSpacerAt(pos);
		}
	}
	/** inserts a column at pos derived from the p values:
	 * the signed inverse CDF of p/2 if p is below pThres, 0 otherwise,
	 * and 99999.9 for bins without result
	 * 
	 * @param pos position to be inserted)
	 * @param newName name of new column
	 * @param W wilcoxon results
	 */
	public void insertPvalueDataAt(int pos,String newName, WilcoxonRankSumResult[] W, double pThres){
		//First fill column names
		String[] newNames=new String[ColumnNames.length+1];
		System.arraycopy(ColumnNames, 0, newNames, 0, pos);
		System.arraycopy(ColumnNames, pos, newNames, pos+1, ColumnNames.length-pos);
		newNames[pos]=newName;
		ColumnNames=newNames;
		int wl=0;
		if(W!=null) wl=W.length;
		for(int i=0;i<Lines.size();i++){
			boolean found=false;
			for(int j=0;j<wl;j++){
				// Every result whose bin code matches inserts a value, so a duplicated bin in W
				// inserts more than one.
				if(Lines.elementAt(i).getBin().equals(W[j].getBin().getBinCode())){
					found=true;
					
					if (W[j].getPValue()<=pThres) {
						// The magnitude comes from the inverse CDF of half the p value and the
						// sign from getDirection.
						Lines.elementAt(i).insertDataAt(pos,
							new Float(Math.abs(Distributions.getInvCDF( W[j].getPValue()/2))*W[j].getDirection())
						);
					}else{
						Lines.elementAt(i).insertDataAt(pos,new Float(0.0f));
					}
						

					
				}
			}
			if(!found){
				// 99999.9 marks lines without a result; with W null every line gets it.
				Lines.elementAt(i).insertDataAt(pos,new Float(99999.9));
			}
		}	
	}
	public void insertValueDataAt(int pos, String newName, WilcoxonRankSumResult[] W, double pThres){
		//First fill column names
		String[] newNames=new String[ColumnNames.length+1];
		System.arraycopy(ColumnNames, 0, newNames, 0, pos);
		System.arraycopy(ColumnNames, pos, newNames, pos+1, ColumnNames.length-pos);
		newNames[pos]=newName;
		ColumnNames=newNames;
		int wl=0;
		if(W!=null) wl=W.length;
		System.out.println(W+" "+wl);
		for(int i=0;i<Lines.size();i++){
			boolean found=false;
			for(int j=0;j<wl;j++){
				if(Lines.elementAt(i).getBin().equals(W[j].getBin().getBinCode())){
					found=true;
				
					
					// Stores the p value itself rather than a transformed score.
					Lines.elementAt(i).insertDataAt(pos,
							new Float(W[j].getPValue())
					);
					
				}
			}
			if(!found){
				Lines.elementAt(i).insertDataAt(pos,new Float(99999.9));
			}
		}	
	}
	/** Deletes the columndata at pos
	 * 
	 * @param pos
	 */
	public void deleteColumnAt(int pos){
		String[] newNames=new String[ColumnNames.length-1];
		System.arraycopy(ColumnNames, 0, newNames, 0, pos);
		System.arraycopy(ColumnNames, pos+1, newNames, pos, ColumnNames.length-pos-1);
		ColumnNames=newNames;
		
		for(int i=0;i<Lines.size();i++){
			Lines.elementAt(i).deleteAt(pos);
		}
	}
	/** swaps the two position in all Datalines
	 * 
	 * @param pos left place
	 * @param pos2 right place
	 */
	public void swapColumnsAt(int pos,int pos2){
		// Out-of-range positions are ignored without any change.
		if(	(pos>=ColumnNames.length) || 
			(pos2>=ColumnNames.length) ||
			(pos<0) || (pos2<0) ) return;
		String namebuf=ColumnNames[pos];
		ColumnNames[pos]=ColumnNames[pos2];
		ColumnNames[pos2]=namebuf;
		for(int i=0;i<Lines.size();i++){
			Lines.elementAt(i).swapAt(pos,pos2);
		}
	}
	public String getColumnName(int i){
		return ColumnNames[i];
	}
	public void setColumnName(String newname,int i){
		ColumnNames[i]=newname;
	}
	public int rows(){
		return Lines.size();
	}
	public int columns(){
		// Reads the first line, so an empty table throws here.
		return Lines.elementAt(0).size();
	}
	/** adds a dataline to the table of data
	 * 
	 * @param fileline
	 */
	public void setLine(String fileline){
		Lines.add(new Dataline(fileline));
	}
	public void setLine(String fileline, boolean isMapMan){
		Lines.add(new Dataline(fileline,isMapMan));
		
	}
	/** adds directly a Dataline to the Tables of Datas
	 * 
	 * @param Bin
	 * @param Name
	 * @param values
	 * @param visibility
	 */
	public void setLine(String Bin, String Name, Vector<Float> values, boolean visibility, boolean collapse){
		
		Lines.add(new Dataline(Name,Bin,values,visibility, collapse));
		
	}
	public void setLine(String Bin, String Name, float values, boolean visibility, boolean collapse){
		Lines.add(new Dataline(Name,Bin,values,visibility, collapse));
		
	}
	
	/** Gives back that Value that is displayed at
	 * xpos, ypos in the MapModel
	 * @param xpos
	 * @param ypos
	 * @return
	 */
	public float getValueAt(int xpos, int ypos){
		return Lines.elementAt(ypos).getValue(xpos);
	}
	public float [] getColumnAt(int xpos){
		float [] help=new float[Lines.size()];
		for(int i=0;i<Lines.size();i++) help[i]=Lines.elementAt(i).getValue(xpos);
		return help;
	}
	/** Does nothing
	 * @param xpos
	 * @param ypos
	 */
	public void setValueAtPos(float value, int xpos, int ypos){
		
	}
	
	/** converts virtual position on screen (JTAble)
	 * to real Entry in the Vector
	 * return fingerzeig auf gewünschtes element oder -1
	 * @param ypos screenposition
	 * @return position in the data model
	 */
	public int convertVirtualToReal(int ypos){
		int positionInArray=-1;
		int i=0;
		// Counts visible rows until ypos+1 are seen; with visibility [T,F,T], ypos 1 gives 2.
		// Asking past the last visible row throws.
		while(i<=ypos){
			positionInArray++;
			if(Lines.elementAt(positionInArray).visible())	i++;
		}
		return positionInArray;
	}
	/** Converts a position definied by index of the vector
	 *  to hierarchy depended position on screen. This method
	 *  enumerates things according to the visibility of
	 * the entry on the screen
	 * @param ypos
	 * @return
	 */
	public int convertRealToVirtual(int ypos){
		int positionOnScreen=0;
		int i=0;
		// Counts visible rows before ypos; with [T,F,T], ypos 2 gives 1.
		for(i=0;i<ypos;i++){ 
			if(Lines.elementAt(i).visible())
				positionOnScreen++;
		}
			
		return positionOnScreen;
	}
	/** calles either Enablechilds or disablechilds
	 * depending on the status of the afterElement, which should not be
	 * visible if we don't have a parent-Node
	 * @param matrixpos the element after which we want to start our stuff
	 */
	public void toggleChilds(int matrixpos){
		// the last row has no following element to inspect
		if(matrixpos>=this.rows()-1) return;
		// A visible following row is taken to mean the subtree is open.
		if(getVisibilityAt(matrixpos+1)) disableChilds(matrixpos);
		else{
			enableChilds(matrixpos);
		}
	}
	/** Tests if a given BIN is interesting or in direct
	 * Connection with such a node
	 * increase speed it stops on first hit
	 * e.g. root has a child that is interesting
	 * @param which position in myLines
	 * @return true if this very bin o rone of the childs is interesting
	 */
	public boolean isInteresting(int which){
		// A leaf uses its own flag; a node is also interesting if any descendant is.
		if(!isNode(which)) return Lines.elementAt(which).isIntersting();
		else if(Lines.elementAt(which).isIntersting()||this.interestingChilds(which)) return true;
		return false;
	}
	/** returns value of interestigness of given bin
	 * @param which 
	 * @return the value
	 */
	public float getInteresting(int which){
		return Lines.elementAt(which).getIntersting();
	}
	/** Looks if one node carries a
	 * subtree that has no intersting entries 
	 * in it: it collapses that entry
	 *
	 */
	public void collapseCrap(){
		for(int i=0;i<this.rows();i++){
			if(isNode(i)){
				System.out.println("Testing "+Lines.elementAt(i).getName());
				// Only descendants are tested; the node's own flag is ignored.
				if(!interestingChilds(i)) {
					disableChilds(i);
				}
			}
		}
	}
	/** Sets the visibillity to false for all bins that
	 * have not the status intersting
	 *
	 */
	public void hideCrap(){
		for(int i=0;i<this.rows();i++){
			System.out.println("inpectin"+i);
			// Only hides rows; rows already hidden stay hidden and none are shown.
			if(!Lines.elementAt(i).isIntersting()){
				setVisibilityAt(i,false);
				System.out.println("Node"+i+"is not intersting");
			}
				
		}
	}
	public void expandAll(){
		for(int i=0;i<this.rows();i++){
			setCollapsedAt(i,false);
			setVisibilityAt(i,true);
			
		}
	}
	/** implements the collapsing of a subtree
	 * beginning at Matrixpos: marks it collapsed and hides
	 * all following deeper entries
	 * @param matrixpos
	 */
	public void disableChilds(int matrixpos){
		int depth=getDepth(matrixpos);
		int i=matrixpos+1;
		this.setCollapsedAt(matrixpos,true);
		// Stops at the first row not deeper than matrixpos, so only its descendants are hidden.
		while(i<this.rows() && this.getDepth(i)>depth){
			this.setVisibilityAt(i, false);
			i++;
		}
	}
	/** looks all childs and determins if all are non-
	 *  intersing or if at least one is
	 * @param matrixpos
	 * @return true if at least one is interesting
	 */
	private boolean interestingChilds(int matrixpos){
		int depth=getDepth(matrixpos);
		int i=matrixpos+1;
		while(i<this.rows() && this.getDepth(i)>depth){
				if(Lines.elementAt(i).isIntersting()) return true;
				System.out.println("Child"+i+"is not intersting");
				i++;
			}
		return false;
	}
	/**
	 * expands the subtree at matrixpos: makes the direct children
	 * visible and recursively expands those child nodes that
	 * are not collapsed themselves
	 * @param matrixpos
	 */
	public void enableChilds(int matrixpos){
		int depth=getDepth(matrixpos);
		int i=matrixpos+1;
		this.setCollapsedAt(matrixpos,false);
		while(i<this.rows() && this.getDepth(i)>depth){
			// Grandchildren are left to the recursion, so a child node still marked collapsed
			// keeps its own children hidden.
			if(this.getDepth(i)==depth+1){//only direct children
				this.setVisibilityAt(i, true);
				if(this.isNode(i) && !this.getCollapsedAt(i)){
					this.enableChilds(i);
				}
			}
			i++;
		}
	}
	/**returns the name of the bin at row ypos
	 * @param ypos
	 * @return String with Name
	 */
	public String getNameAt(int ypos){
		return Lines.elementAt(ypos).getName();
	}
	/**Returns if a Dataline is visible
	 * */
	public boolean getVisibilityAt(int ypos){
		
		return Lines.elementAt(ypos).visible();
	}
	public boolean getCollapsedAt(int ypos){
		return Lines.elementAt(ypos).getChildsCollapsed();
	}
	public void setCollapsedAt(int ypos, boolean yesno){
		Lines.elementAt(ypos).setChildsCollapsed(yesno);
	}
	public void setVisibilityAt(int ypos, boolean yesno){
		Lines.elementAt(ypos).setVisible(yesno);
	}
	/** returns true if there is an edge from ypos
	 * 
	 * @param ypos
	 * @return true if it is a node
	 */
	public boolean isNode(int ypos){
		// A row is a node only if the next bin has exactly one more dot, e.g. "1.2" followed by
		// "1.2.1"; the last row is never a node.
		if(ypos<this.rows()-1)
			return (DataPointWrapper.count(this.getBinAt(ypos),".")==
				DataPointWrapper.count(this.getBinAt(ypos+1),".")-1);
		return false;
	}
	public int getDepth(int ypos){
		return DataPointWrapper.count(this.getBinAt(ypos), ".");
	}
	/** Methode the find the next visible element or parent of a Nonvisble end
	 *  in the backward direction-
	 * @param ypos position in the matrix data
	 * @return the position of the next visible element
	 */
	public int getBrotherOrParent(int ypos) throws Exception{
		if(ypos>=this.rows()){
			throw new Exception(ypos+" is too large");
		}
		if(this.getDepth(ypos)==0 || ypos==0) return ypos; // looking for root?
		//dive up, basically our Element is not visible
		int result=ypos-1;
		// Walks back past deeper or hidden rows; if no visible row of equal or lower depth
		// precedes, the index drops below 0 and elementAt throws.
		while(this.getDepth(result)>getDepth(ypos) || !this.getVisibilityAt(result)){
			result--;
		}
		return result;
	}
	/** returns the number of the shiftet points
	 * e.g. 1.1.1. to 1.2. would be two
	 * if the thinh can't be reached, because the string is false. it returns 0
	 * @param ypos
	 * @return 0 if error, the difference of levels if not
	 */
	public int isTerminal(int ypos){
		// "1.1.1" followed by "1.2" gives 1; equal depth defers to the next row; a deeper next row
		// gives 0; the last row returns its own depth.
		if(ypos>=this.rows()) return 0;
		if(ypos>=this.rows()-1) return getDepth(ypos);
		if(DataPointWrapper.count(this.getBinAt(ypos),".")>
			DataPointWrapper.count(this.getBinAt(ypos+1),".")) 
			return DataPointWrapper.count(this.getBinAt(ypos),".")-
				DataPointWrapper.count(this.getBinAt(ypos+1),".");
		else if(DataPointWrapper.count(this.getBinAt(ypos),".")==
			DataPointWrapper.count(this.getBinAt(ypos+1),".")
			) return this.isTerminal(ypos+1);
		return 0;
		
	}
	public String getBinAt(int ypos){
		return Lines.elementAt(ypos).getBin();
		
	}
	/** writes data too fileName
	 * @param fileName
	 */
	public void save(String fileName) throws Exception{
		try{
			FileOutputStream out = new FileOutputStream( fileName );
			PrintStream p = new PrintStream( out );			
			try{
			p.println(this.getStringColumnNames());
			for(int i=0;i<this.rows();i++){
				Dataline buf=Lines.elementAt(i);
			//		Bin					Name						Values			visible, collapse
				p.print(buf.getBin()+"\t"+buf.getName()+"\t"+buf.getValueString()+"\t");
				// Each row holds bin, name, values, then visibility and collapse as 1 or 0, each
				// tab-terminated, so every line ends in a tab.
				if(this.getVisibilityAt(i))	p.print("1\t");
				else p.print("0\t");
				if(this.getCollapsedAt(i))p.println("1\t");
				else p.println("0\t");
			}
			}finally{
			p.close();
			}
			if(p.checkError()) throw new java.io.IOException("Error writing "+fileName);
		}catch(Exception e){
			throw e;
		}
	}
	Tabelle(){
		
	}
	
}
