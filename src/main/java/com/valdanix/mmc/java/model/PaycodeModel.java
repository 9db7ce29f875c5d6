package com.valdanix.mmc.java.model;

/**
 * Model class for a paycode used in mm.
 * <br>NOTE: equality by type and name
 */
public class PaycodeModel {

  /**
   * Values for the type field. The constructor without a type uses -1, which is outside this
   * range.
   */
  public final static int PAYCODE_TYPE_HOURS_MINUTES = 0;
  public final static int PAYCODE_TYPE_HOURS         = 1;
  public final static int PAYCODE_TYPE_UNITS         = 2;
  public final static int PAYCODE_TYPE_DAYS         = 3;

  private String name;
  private int type;
  private SymbolicAmount[] symbolicAmounts;

  /**
   * Constructor  without symbolic amounts
   * @param name the name of the paycode
   * @param type the type of the paycode
   */
  public PaycodeModel(String name, int type) {
       this(name, type, null);
  }

  /**
   * Constructor with name and symbolic amount only; the type is set to -1.
   * @param name the name of the paycode
   * @param symAmt the symbolic amounts for this paycode
   */
   public PaycodeModel(String name, SymbolicAmount[] symAmt) {
     // -1 marks an unspecified type. It matches none of the PAYCODE_TYPE constants.
     this(name, -1, symAmt);
   }

  /**
   * Constructor  with symbolic amounts.
   * @param name the name of the paycode
   * @param type the type of the paycode
   * @param symbolicAmounts the array of symbolic amounts
   */
  public PaycodeModel(String name, int type, SymbolicAmount symbolicAmounts[]) {
    this.name = name;
    this.type = type;
    this.symbolicAmounts = symbolicAmounts;
  }

  public String getName() {
      return name;
  }

  public int getType() {
      return type;
  }

  @Override
  public String toString() {
    return getName();
  }


  public SymbolicAmount[] getSymbolicAmounts() {
    return symbolicAmounts;
  }


  /**
   * Two paycodes are equal when name and type match; symbolic amounts are ignored. This object's
   * name must not be null.
   */
  @Override
  public boolean equals (Object object) {
    return (object instanceof PaycodeModel) ? equals((PaycodeModel) object) : false;
  }

  /**
   * Returns false for null, and for a different name or type.
   */
  public boolean equals(PaycodeModel other) {
    boolean retVal = true;
    if (other == null || ! (this.name.equals(other.name))
        || this.type != other.type ) {
      return false;
    }

    return retVal;
  }

}
