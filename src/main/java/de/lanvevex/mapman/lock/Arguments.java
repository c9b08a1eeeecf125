package de.lanvevex.mapman.lock;

import java.util.Vector;

/** a class for parsing command line arguments */
class Arguments
{
  static final Type TYPE_E = new Type("-e", 0);
  static final Type TYPE_D = new Type("-d", 1);
  static final Type TYPE_T = new Type("-t", 2);
  static final Type TYPE_S = new Type("-s", 3);
  static final Type TYPE_I = new Type("-i", 4);
  static final Type TYPE_L = new Type("-l", 5);
  static final Type TYPE_O = new Type("-o", 6);
  static final Type TYPE_KEY   = new Type("-key", 7);
  static final Type[] types = new Type[] {
    TYPE_E, TYPE_D, TYPE_T, TYPE_S, TYPE_I, TYPE_O, TYPE_L, TYPE_KEY
  };

  Vector<Argument> arguments = new Vector<Argument>();

  /** construct from the command line arguments of the main() function */
  Arguments(String[] argumentsSrc)
  {
    if (((double) argumentsSrc.length / 2) != Math.floor(argumentsSrc.length / 2))
        throw new IllegalArgumentException("Uneven number of arguments! ");
    for (int index = 0; index < argumentsSrc.length; index = index + 2)
    {
      this.addArgument(argumentsSrc[index], argumentsSrc[index + 1]);
    }
  }

  /** add parameter select with an 
   *  parameter and value during check of syntax */
  void addArgument(String type, String value)
  {
    for (int index = 0; index < types.length; index++)
    {
      if (types[index].name.equals(type))
      {
        this.arguments.add(new Argument(types[index], value));
        return;
      }
    }
    throw new IllegalArgumentException("Unknown parameter type: '" + type + "'");
  }

  /** return the first value with the given type */
  String getValue(Type type)
  {
    for (int index = 0; index < this.arguments.size(); index++)
    {
      if (((Argument) this.arguments.elementAt(index)).type == type)
      {
        return ((Argument) this.arguments.elementAt(index)).value;
      }
    }
    return null;
  }

  /** return all values with the given type */
  String[] getValues(Type type)
  {
    Vector<String> valuesVector = new Vector<String>();
    for (int index = 0; index < this.arguments.size(); index++)
    {
      if (((Argument) this.arguments.elementAt(index)).type == type)
      {
        valuesVector.add(((Argument) this.arguments.elementAt(index)).value);
      }
    }
    if (valuesVector.size() == 0) return null;
    String[] values = new String[valuesVector.size()];
    valuesVector.copyInto(values);
    return values;
  }

  /** an argument element with an type and value*/
  class Argument
  {
    Type type;
    String value;

    Argument(Type type, String value)
    {
      this.type = type;
      this.value = value;
    }
  }
}
