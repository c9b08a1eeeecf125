package de.obvania.view.data;

/**
 * Class to store a single Bin with its name, value and position
 * 
 */
class Record{
	public String Gname;
	public String Gbin;
	public float Gvalue;
	public int Gx;
	public int Gy;
	public int Gxdim;
	public int Gydim;
	/**
	 * The bin comes before the name; Gxdim and Gydim stay 0.
	 */
	Record(String bin, String name, float value, int x,int y){
		Gname=name;
		Gbin=bin;
		Gvalue=value;
		Gx=x;
		Gy=y;
	}
}
