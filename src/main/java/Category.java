/**
 * Plain holder for a category's id, name, amount, frequency and rank. A new instance starts with
 * id -1, no name, amount 0.0, frequency 1 and rank 1. The setters store values without checking
 * them.
 */
public final class Category {
    private int id;
    private String name;
    private double amount;
    private int frequency;
    private int rank;

    public Category () {
        id = -1;
        name = null;
        amount = 0.0;
        frequency = 1;
        rank = 1;
    }

    public final int getId () {
        return id;
    }

    public final void setId ( int id ) {
        this.id = id;
    }

    public final String getName () {
        return name;
    }

    public final void setName ( String name ) {
        this.name = name;
    }

    public final double getAmount () {
        return amount;
    }

    public final void setAmount ( double amount ) {
        this.amount = amount;
    }

    public final int getFrequency () {
        return frequency;
    }

    public final void setFrequency ( int frequency ) {
        this.frequency = frequency;
    }

    public final int getRank () {
        return rank;
    }

    public final void setRank ( int rank ) {
        this.rank = rank;
    }
}
