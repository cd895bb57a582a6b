/**
 * Pairs a date with an amount; the no-argument constructor starts with a null date and a zero
 * amount.
 */
public final class DatedAmount
{
    private SimpleDate date;
    private double amount;

    public DatedAmount()
    {
        date = null;
        amount = 0.0D;
    }

    public DatedAmount(SimpleDate date, double amount)
    {
        this.date = date;
        this.amount = amount;
    }

    public final SimpleDate getDate()
    {
        return date;
    }

    public final void setDate(SimpleDate date)
    {
        this.date = date;
    }

    public final double getAmount()
    {
        return amount;
    }

    public final void setAmount(double amount)
    {
        this.amount = amount;
    }
}
