public final class LedgerEntry {

    private int categoryId;
    private String description;
    private double amount;
    private boolean variable;
    private int rowIndex;
    /**
     * account has no getter or setter; it is set only by the constructor and read only by
     * toString.
     */
    private String account;

    /**
     * All fields start at 0, false or null, the same values Java gives by default.
     */
    public LedgerEntry() {

        categoryId = 0;
        description = null;
        amount = 0;
        variable = false;
        rowIndex = 0;
        account = null;
    }

    /**
     * @param description
     * @param amount
     * @param variable
     * @param account
     */
    public LedgerEntry(String description, double amount, boolean variable, String account) {

        // categoryId and rowIndex are not set here and stay at 0.
        this.description = description;
        this.amount = amount;
        this.variable = variable;
        this.account = account;
    }

    /**
     * @return the categoryId
     */
    public final int getCategoryId() {
        return categoryId;
    }

    /**
     * @param categoryId the categoryId to set
     */
    public final void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * @return the description
     */
    public final String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * @param amount the amount to set
     */
    public final void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * @return the amount
     */
    public final double getAmount() {
        return amount;
    }

    /**
     * @param variable the variable to set
     */
    public final void setVariable(boolean variable) {
        this.variable = variable;
    }

    /**
     * @return the variable
     */
    public final boolean isVariable() {
        return variable;
    }

    /**
     * @return the rowIndex
     */
    public final int getRowIndex() {
        return rowIndex;
    }

    /**
     * @param rowIndex the rowIndex to set
     */
    public final void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    /**
     * Multi-line summary that leaves out categoryId and rowIndex; null fields print as null.
     */
    @Override
    public final String toString() {

        String s = "";
        s += "Description:  " + description + "\n";
        // The amount prints as a raw double, e.g. 12.5 or 1.0E7 for ten million, with no currency
        // formatting.
        s += "Amount: " + amount + "\n";
        s += "Variable: " + variable + "\n";
        s += "Account: " + account + "\n";
        return s;
    }
}
