/*
 * Touches ContextIcon, which makes every IconProvider constant load its image.
 */
package de.lanvevex.swing.icons;

import junit.framework.TestCase;

public class IconProviderTest extends TestCase {

	
	public void testIconProvider(){
		IconProvider.ContextIcon.getIcon();
		
	}
	
}
