package app.di;

/**
 * Literal ints, not resource references; they do not follow resource id changes.
 */
public final class ThemeAttrs {

    public static final int[] attrGroupOne = {2130968623};
    public static final int[] attrGroupTwo = {2130968645, 2130968646};
    public static final int[] attrGroupThree = {2130968622};
    public static final int[] attrGroupFour = {2130969559, 2130969560};

    /** AdAps2AdgView: index 0 auto refresh (boolean), index 1 APS unit id (string). */
    public static final int[] adAps2AdgAttrs = attrGroupTwo;

}
