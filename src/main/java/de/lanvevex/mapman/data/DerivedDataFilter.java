/*
 * Filters source data points by comparing one of their derived values against a fixed threshold.
 * Each TYPE constant pairs its operator sign with a Comparator, getType maps a sign string back to
 * a constant, and filter applies the chosen comparator to the value in the configured derived
 * column.
 */
package de.lanvevex.mapman.data;

public class DerivedDataFilter implements Filter {
    public enum TYPE {
        SMALLER_THAN("<", new Comparator() {
            public boolean comp(float value, float border) {
                return value < border;
            }
        }),
        SMALLER_THAN_OR_EQUAL_TO("<=", new Comparator() {
            public boolean comp(float value, float border) {
                return value <= border;
            }
        }),
        EQUAL_TO("=", new Comparator() {
            public boolean comp(float value, float border) {
                return value == border;
            }
        }),
        NOT_EQUALS("!=", new Comparator() {
            public boolean comp(float value, float border) {
                return value != border;
            }
        }),
        GREATER_THAN_OR_EQUAL_TO(">=", new Comparator() {
            public boolean comp(float value, float border) {
                return value >= border;
            }
        }),
        GREATER_THAN(">", new Comparator() {
            public boolean comp(float value, float border) {
                return value > border;
            }
        });

        private Comparator comparator;
        private String sign;

        private TYPE(String sign, Comparator comparator) {
            this.sign = sign;
            this.comparator = comparator;
        }

        public Comparator getComparator() {
            return comparator;
        }

         public String getSign() {
            return sign;
         }

         public String toString() {
            return sign;
         }

         /**
          * Matches the sign exactly, so "<=" gives SMALLER_THAN_OR_EQUAL_TO while " <=" or an
          * unknown sign gives null, which callers must check before use.
          */
         public static TYPE getType(String sign) {
            for(TYPE type : TYPE.values()) {
                if(type.getSign().equals(sign)) return type;
            }
            return null;
         }
    }

    private TYPE type;

    private float filterValue;

    /**
     * Index into the point's derivedValues array; an index outside that array makes filter throw
     * ArrayIndexOutOfBoundsException.
     */
    private int derivedColumn;

    public static interface Comparator {
        public boolean comp(float value1, float value2);
    }

    public DerivedDataFilter(TYPE type, float value, int derivedColumn) {
        this.type = type;
        this.filterValue = value;
        this.derivedColumn = derivedColumn;
    }

    public TYPE getFilterType() {
        return type;
    }

    public float getFilterValue() {
        return filterValue;
    }

    /**
     * Negates the comparison because a Filter returns true for points to remove. With GREATER_THAN
     * and 2.0, a value of 3.0 compares true and is kept, while 1.0 is removed. A NaN value fails
     * every comparison except NOT_EQUALS, so the other five types remove it.
     */
    public boolean filter(SourceDataPoint sourceDataPoint) {
        return !type.comparator.comp(sourceDataPoint.derivedValues[derivedColumn], filterValue);
    }

    public String toString() {
        return "Derived Data Filter: where value " + type.getSign() + " " + filterValue + "\n";
     }
}
