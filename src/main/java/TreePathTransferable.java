import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.tree.TreePath;

/**
 * Transferable carrying a TreePath, offered in a tree path flavor and
 * the string flavor.
 */
public final class TreePathTransferable implements Transferable {

    private static DataFlavor treePathFlavor =
            new DataFlavor(TreePath.class, "Tree Path");
    private static DataFlavor stringFlavor =
            DataFlavor.stringFlavor;
    private DataFlavor flavors[] = {treePathFlavor, stringFlavor};
    private TreePath path;

    public TreePathTransferable(TreePath path) {
        this.path = path;
    }

    @Override
    public final synchronized DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    @Override
    public final boolean isDataFlavorSupported(DataFlavor flavor) {
        // Only the representation class is compared, so any flavor whose class is TreePath or
        // String is accepted, whatever its MIME type.
        return (flavor.getRepresentationClass() == TreePath.class ||
                flavor.getRepresentationClass() == String.class);
    }

    @Override
    public final synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // The string flavor returns the TreePath's text form; the tree path flavor returns the
        // TreePath itself.
        if (isDataFlavorSupported(flavor))
            return flavor.getRepresentationClass() == String.class ? path.toString() : path;
        else
            throw new UnsupportedFlavorException(flavor);
    }
}
