/**
 * A category container: a named group of budget categories (table CATEGORY_CONTAINER).
 * toString gives the name, which the category tree shows and finds its nodes by.
 */
public class Container {

	private int containerId = 0;
	private String containerName = null;

	public Container() {
	}

	public final int getContainerId() {
		return containerId;
	}

	public final void setContainerId(final int containerId) {
		this.containerId = containerId;
	}

	public final String getContainerName() {
		return containerName;
	}

	public final void setContainerName(final String containerName) {
		this.containerName = containerName;
	}

	@Override
	public String toString() {
		return containerName;
	}
}
