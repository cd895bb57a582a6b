/**
 * A store alias (table STORE_ALIAS): the name purchases are filed under and its default category.
 * NamedItem extends it with a raw store name that maps to the alias.
 */
public class Payee {

	int aliasId = 0;
	String alias = null;
	int categoryId = -1;
	Category2 category = null;

	public Payee() {
	}

	public final int getAliasId() {
		return aliasId;
	}

	public final void setAliasId(final int aliasId) {
		this.aliasId = aliasId;
	}

	public final String getAlias() {
		return alias;
	}

	public final void setAlias(final String alias) {
		this.alias = alias;
	}

	public final int getCategoryId() {
		return categoryId;
	}

	public final void setCategoryId(final int categoryId) {
		this.categoryId = categoryId;
	}

	public final Category2 getCategory() {
		return category;
	}

	public final void setCategory(final Category2 category) {
		this.category = category;
	}
}
