/**
 * Defines a budget category.
 * 
 */
public class Category2 {

   /** The category id. */
   private int id;
   
   /** The category name. */
   private String name;
   
   /** The category description. */
   private String description;
   
   /** The category amount. */
   private double amount;
   
   /** The category balance. */
   private double balance;
   
   /** Flag indicating if the category is deleted. */
   private boolean deleted;
   
   /** The parent's category id. */
   private int parentId;
   
   /** The category type id. */
   private int typeId;
   
   /**
    * Instantiates a new category.
    */
   public Category2() {
      // A new category has id 0, no name or description, zero amounts and is not deleted.
      this.id = 0;
      this.name = null;
      this.description = null;
      this.amount = 0.0;
      this.balance = 0.0;
      this.deleted = false;
      this.parentId = 0;
      this.typeId = 0;
   }

   /**
    * Instantiates a new category from existing category.
    *
    * @param category the category
    */
   public Category2(Category2 category) {
      // Copies all eight fields; the name and description strings are shared, not duplicated.
      this.id = category.id;
      this.name = category.name;
      this.description = category.description;
      this.amount = category.amount;
      this.balance = category.balance;
      this.deleted = category.deleted;
      this.parentId = category.parentId;
      this.typeId = category.typeId;
   }
   
   /**
    * Gets the category id.
    *
    * @return the id
    */
   public final int getId() {
      return this.id;
   }

   /**
    * Sets the category id.
    *
    * @param identifier the new id
    */
   public final void setId(int identifier) {
      this.id = identifier;
   }

   /**
    * Gets the category name.
    *
    * @return the name
    */
   public final String getName() {
      return this.name;
   }

   /**
    * Sets the category name.
    *
    * @param itemName the new name
    */
   public final void setName(String itemName) {
      this.name = itemName;
   }

   /**
    * Gets the category description.
    *
    * @return the description
    */
   public final String getDescription() {
      return this.description;
   }

   /**
    * Sets the category description.
    *
    * @param itemDescription the new description
    */
   public final void setDescription(String itemDescription) {
      this.description = itemDescription;
   }

   /**
    * Gets the expense amount.
    *
    * @return the amount
    */
   public final double getAmount() {
      return this.amount;
   }

   /**
    * Sets the expense amount.
    *
    * @param expenseAmount the new amount
    */
   public final void setAmount(double expenseAmount) {
      // The amount is kept apart from the balance; setting one never changes the other.
      this.amount = expenseAmount;
   }

   /**
    * Gets the category balance.
    *
    * @return the balance
    */
   public final double getBalance() {
      return this.balance;
   }

   /**
    * Sets the category balance.
    *
    * @param itemBalance the new balance
    */
   public final void setBalance(double itemBalance) {
      this.balance = itemBalance;
   }

   /**
    * Checks if the category is deleted.
    *
    * @return true, if is deleted
    */
   public final boolean isDeleted() {
      return this.deleted;
   }

   /**
    * Sets the flag indicating if the category is deleted.
    *
    * @param flag the new deleted
    */
   public final void setDeleted(boolean flag) {
      this.deleted = flag;
   }

   /**
    * Sets the parent's category id.
    *
    * @param identifier the new parent id
    */
   public final void setParentId(int identifier) {
      // Stores the parent's category id; the default is 0.
      this.parentId = identifier;
   }
   
   /**
    * Gets the parent's category id.
    *
    * @return the parent id
    */
   public final int getParentId() {
      return this.parentId;
   }

   /**
    * Sets the category type id.
    *
    * @param identifier the new type id
    */
   public final void setTypeId(int identifier) {
      this.typeId = identifier;
   }

   /**
    * Gets the category type id.
    *
    * @return the type id
    */
   public final int getTypeId() {
      return this.typeId;
   }
   
   /* (non-Javadoc)
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
      // Components that render items through toString show the description, and null when none is
      // set.
      return this.description;
   }

   /* (non-Javadoc)
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public boolean equals(Object object) {
      // Equality depends only on the id, so e.g. two new categories with id 0 are equal whatever
      // their names.
      if (!(object instanceof Category2))
         return false;
      final Category2 item = (Category2) object;
      if (this.id == item.id) 
         return true;
      return false;
   }

   /* (non-Javadoc)
    * @see java.lang.Object#hashCode()
    */
   @Override
   public int hashCode() {
      return this.id;
   }
}
