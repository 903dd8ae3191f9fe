/*
 * Stores three independent flags, isOne, isSome and isMany. Nothing here stops several of them
 * from being true at once.
 */
package tesla.lili.kokkurianime.data;

public class Series {

    private boolean isOne, isSome, isMany;


    /**
     * Each argument sets the flag of the same name, in the order one, some, many.
     */
    public Series(boolean one, boolean some, boolean many) {
        isOne = one;
        isSome = some;
        isMany = many;
    }

    public boolean isOne() {
        return isOne;
    }

    public void setOne(boolean one) {
        isOne = one;
    }

    public boolean isSome() {
        return isSome;
    }

    public void setSome(boolean some) {
        isSome = some;
    }

    public boolean isMany() {
        return isMany;
    }

    public void setMany(boolean many) {
        isMany = many;
    }
}
