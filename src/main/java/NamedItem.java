/**
 * Payee subclass that adds a number, defaulting to 0, and a name, defaulting to null.
 */
public final class NamedItem extends Payee {

	int number = 0; 
	String name = null;

	public final int getNumber() {
		return number;
	}

	public final void setNumber(final int number) {
		this.number = number;
	}

	public final String getName() {
		return name;
	}

	public final void setName(final String name) {
		this.name = name;
	}
}
