package de.obvania.view.data;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Class to go into MAPMAN and model helper stuff in pathwaydatabank
 * 
 */
public class Inspector {
	/**
	 * Map to save information
	 */
	HashMap<String,Vector<String>> hashmich=
		new HashMap<String,Vector<String>>();

	Inspector(){
		
	}
	/**
	 * for debugging purposes
	 *
	 */
	public void enumerate(){
		Iterator<Map.Entry<String,Vector<String>>> i=
			hashmich.entrySet().iterator();
		while(i.hasNext()){
			Map.Entry<String,Vector<String>> x=i.next();
			System.out.println(x.getKey()+":"+x.getValue());
		}
	}
	/** Returns all Pathways the bin is contained in
	 * @param Bin as a String
	 * @return a Vector with the Strings of the MAPMAN-Pathways
	 */
	public Vector<String> getBin(String Bin){
		// Returns null for a bin never seen, and returns the stored vector itself.
		return hashmich.get(Bin);
	}
	/** returns all Pathways the bin is contained in as a single string,
	 *  concatenated without delimiter
	 * @param Bin as a String
	 * @return returns a String with the concatenated Pathways
	 */
	public String getBinString(String Bin){
		// Unknown bins give the empty string.
		String s="";
		Vector<String> c=hashmich.get(Bin);
		if(c!=null)
		for(int i=0;i<c.size();i++){
			s+=c.elementAt(i);
		}
		return s;
	}
	/** Scans Mapmap ImportXML_Files and puts all the Binnumbers
	 * and the occurence of them into @hashmich
	 * @param fileName as a String
	 */
	public void readFile(String fileName){
			try(FileReader fr=new FileReader(fileName);
				BufferedReader input=new BufferedReader(fr)){
				String s=input.readLine();
				// The whole line must match: the id holds only digits and dots, and at least one
				// character must follow its closing quote.
				Pattern p=Pattern.compile(".*<Identifier id=\"([0-9\\.]+)\".+");
				while(s instanceof String){
					// Strips a zero after every dot before matching, so "10.05" is stored as
					// "10.5" and "2.0" as "2."; getBin must be given that same form.
					s=s.replaceAll("\\.0","\\.");
					Matcher m=p.matcher(s);
					if(m.matches()){
						// Each matching line adds fileName once, so a bin that occurs twice in one
						// file lists that file twice.
						if(hashmich.get(m.group(1))==null){
							Vector<String> x=new Vector<String>();
							x.add(fileName);
							hashmich.put(m.group(1),x);
						}else{
							Vector<String> x=hashmich.get(m.group(1));
							x.add(fileName);
						}
					}
					s=input.readLine();
				}
			}catch(IOException e){
				// Any IOException, including a read error after opening, lands here; entries
				// already added for this file stay in the map.
				System.out.println("Inspector: File Not Found");
			}
	}
	/** Reads every Mapman ImportXML associated with
	 * the ImportXML List passed as parameter
	 * @param fileName
	 */
	public void readIA(String fileName){
		try(FileReader fr=new FileReader(fileName);
			BufferedReader input=new BufferedReader(fr)){
			String s=input.readLine();
			// Only paths of spaces, colons, letters, digits, dots and backslashes match; a path
			// with a slash or other characters is skipped.
			Pattern p=Pattern.compile(".*<pathway file=\"([ :A-Za-z0-9\\.\\\\]+)\".+");
			while(s!=null){
				Matcher m=p.matcher(s);
				if(m.matches()){
					String neues=m.group(1);
					// Every occurrence of the extension is removed, not only the suffix, and
					// ".xml" is appended, so "maps\a.png" is read as "maps\a.xml".
					neues=neues.replaceAll("\\.png","");
					neues=neues.replaceAll("\\.jpg","");
					neues=neues.replaceAll("\\.bmp","");
					neues=neues+".xml";
					// readFile catches its own IOException, so one unreadable pathway file does
					// not stop the rest of the list.
					this.readFile(neues);
				}
				s=input.readLine();
			}
		}catch(IOException e){
			System.out.println("FileNotFound");
		}
}
	
	
}
