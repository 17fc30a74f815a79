// Stand-in for Minecraft's ItemStack (class_1799): an item, a count and the wear taken so far.
package net.minecraft;

public class class_1799 {
    /** Host's part: what an empty hand holds. */
    public static final class_1799 EMPTY = new class_1799(new class_1792("air"), 0);

    private final class_1792 item;
    private final int count;
    private int damage;

    public class_1799(class_1935 item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public boolean method_31574(class_1792 item) {
        return this.item == item;
    }

    public void method_71012(int amount, class_1309 entity, class_1268 hand) {
        damage += amount;
    }

    /** Host's part: the item. */
    public class_1792 getItem() {
        return item;
    }

    /** Host's part: the count. */
    public int getCount() {
        return count;
    }

    /** Host's part: the wear taken so far. */
    public int getDamage() {
        return damage;
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
