package de.lanvevex.mapman.data.converter;

import java.util.HashMap;
import java.util.Map;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.BinItem;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.XMLMappingProvider;
import de.lanvevex.parser.mips.funcat.FunCatData;

/**
 * Makes a mapping from FunCat annotations: a bin a category, with the category's code (such as
 * 01.01.03 giving bin 1.1.3), and in each bin the genes of that category.
 */
public class FunCatConverter {

	public static MappingProvider convertFunCats(FunCatData funCatData) throws Exception {
		Bin root = new Bin("root");
		HashMap<String, Bin> bins = new HashMap<String, Bin>();
		for (Map.Entry<String, String> category : funCatData.getFunCatScheme().getCategories().entrySet()) {
			String code = category.getKey();
			Bin bin = new Bin(code, code + " " + category.getValue());
			int dot = code.lastIndexOf('.');
			Bin parent = dot < 0 ? root : bins.get(code.substring(0, dot));
			(parent == null ? root : parent).addBin(bin);
			bins.put(code, bin);
			for (String gene : funCatData.getGenes(code))
				bin.addBinItem(new BinItem(gene, category.getValue(), (byte) 0, bin));
		}
		return new XMLMappingProvider("FunCats", root);
	}
}
