/**
 * Mutable record of one transaction's fields, each public and defaulting to zero or null.
 */
public final class TransactionData
{
    public int id = 0;
    public String description = null;
    public double amount = 0.0;
    public int categoryId = 0;
    public double balance = 0.0;
}
