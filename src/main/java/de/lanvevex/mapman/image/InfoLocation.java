package de.lanvevex.mapman.image;

import java.awt.Rectangle;

/**
 * Rectangle representing a region for mouse hover, containing infobox text
 */
public class InfoLocation extends Rectangle {

   private String info;
   private String identifier;
   private float value;

   /**
    * With this constructor, value stays 0.
    */
   public InfoLocation(String info, String identifier, int x, int y, int width, int height) {
      super(x, y, width, height);
      this.info = info;
      this.identifier = identifier;
   }

   /**
    * Extends Rectangle, so callers can hit-test with contains().
    */
   public InfoLocation(String info, String identifier, int x, int y, int width, int height, float value) {
      super(x, y, width, height);
      this.info = info;
      this.identifier = identifier;
      this.value = value;
   }

   /**
    * @return The infotext of this hover region.
    */
   public String getInfo() {
      return info;
   }

   public String getIdentifier() {
      return identifier;
   }

   public float getValue() {
      return value;
   }

}
