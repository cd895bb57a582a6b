/**
 * Holds one goal: name, amount, budget, date and a deleted flag. A new Goal has no name, zero
 * amount and budget, is not deleted, and has a date built by SimpleDate's byte constructor with 0.
 * Only the name can be read back. toString prints all five fields on separate lines and calls
 * date.toString, so a null date passed to setDate makes it throw NullPointerException.
 */
public final class Goal {
    private SimpleDate date;
    private String name;
    private double amount;
    private double budget;
    private boolean deleted;

    public Goal() {
        this.date = new SimpleDate((byte) 0);
        this.name = null;
        this.amount = 0.0D;
        this.budget = 0.0D;
        this.deleted = false;
    }

    public final void setDate(SimpleDate date) {
        this.date = date;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setAmount(double amount1) {
        this.amount = amount1;
    }

    public final void setBudget(double budget) {
        this.budget = budget;
    }

    public final void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public final String toString() {
        String str = "";
        str = str + "Goal Name: " + this.name + "\n";
        str = str + "Goal Amount: " + this.amount + "\n";
        str = str + "Goal Budget: " + this.budget + "\n";
        str = str + "Goal Date: " + this.date.toString() + "\n";
        str = str + "Goal Deleted: " + this.deleted;
        return str;
    }
}
