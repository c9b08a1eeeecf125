package de.obvania.view.data;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;

/**
 * Class to convert Clusterdata
 * to a 2,0 - matrix
 * 
 */
public class PreProcessCluster{
	
	
	public PreProcessCluster() {
	}
	/**
	 * Actually converts a datafile given as 
	 * GeneName\tClusterNumer
	 * to an output file named *.asCluster.txt that shows a
	 * matrix of the clusters (2 for membership, 0 otherwise)
	 * @param fileName to be used as input for MapMan's clustering
	 * @return true if successful
	 * @throws Exception if output not writable
	 */
	public static boolean convertFile(String fileName) throws Exception{
		int linecount=0;
		int maxcluster=0;
		try(FileReader fr=new FileReader(fileName)){
			BufferedReader input=new BufferedReader(fr);
			String s=input.readLine();
			System.out.println(s);
			
			// The first line is a header; it is printed and never parsed.
			s=input.readLine();
			
			while(s instanceof String){
				linecount++;
				String[] vals=s.split("\t");
				s=input.readLine();
				// The largest cluster number sets the column count; numbers are taken as 1..max.
				if (Integer.parseInt(vals[1])>maxcluster)maxcluster=Integer.parseInt(vals[1]);
			}
			System.out.println("Lines:"+linecount+"Clusters"+maxcluster);
			fr.close();
		}catch(Exception e){
			// Any read or parse error here returns false, while write errors below are rethrown.
			return false;
		}
		// A second pass is needed because the row count must be known to size the array.
		String[][] storage=new String[linecount][];
		try(FileReader fr=new FileReader(fileName)){
			linecount=0;
			BufferedReader input=new BufferedReader(fr);		
			String s=input.readLine();
			String[] vals=s.split("\t");
			s=input.readLine();
			while(s instanceof String){
				vals=s.split("\t");
				s=input.readLine();
				// Index 0 holds the gene name and 1..max hold the cluster columns; with max 3,
				// "g\t2" becomes [g,0,2,0].
				storage[linecount]=new String[maxcluster+1];
				storage[linecount][0]=vals[0];
				for(int i=0;i<maxcluster;i++){
					storage[linecount][i+1]="0";
				}
				// Cluster 0 would overwrite the gene name; a negative number throws and the method
				// returns false.
				storage[linecount][Integer.parseInt(vals[1])]="2";
				linecount++;
			}
			fr.close();
		}catch(Exception e){
			return false;
		}
		
		try{
			FileOutputStream out = new FileOutputStream(fileName+".asCluster.txt");
			PrintStream p = new PrintStream( out );
			p.print("Gene\t");
			for(int j=1;j<maxcluster;j++){
				p.print("Cluster"+j+"\t");
			}
			p.println("Cluster"+maxcluster);
					
			for(int i=0;i<storage.length;i++){
				for(int j=0;j<storage[i].length-1;j++){
					p.print(storage[i][j]+"\t");
				}
				p.println(storage[i][storage[i].length-1]);
			}
			p.close();
		}catch(Exception e){
			throw e;
		}
		
		return true;
	}

}
